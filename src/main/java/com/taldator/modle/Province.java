package com.taldator.modle;

/**
 * 省份
 */
public class Province{

	private int id;
	private String province;	//省份名称
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
}
