/*
 * Province record with an id and a name; it has only setters, so nothing here reads them back.
 */
package com.taldator.modle;

/**
 * 省份
 */
public class Province{

	private int id;
	private String province;	//省份名称
	public void setId(int id) {
		this.id = id;
	}
	public void setProvince(String province) {
		this.province = province;
	}
}
