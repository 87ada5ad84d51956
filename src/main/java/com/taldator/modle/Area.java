/*
 * Holds a delivery area filled through setters. price is the only field with a getter, so the
 * freight is the single value other code can read back from an instance.
 */
package com.taldator.modle;

import java.util.List;

/**
 * 配送区域
 */
public class Area{

	private int id;
	private String area;	//区域
	private String province;	//省份
	private float price;	//运费
	private List<Province> provinceList;	//区域包含的省份
	public void setId(int id) {
		this.id = id;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public void setProvinceList(List<Province> provinceList) {
		this.provinceList = provinceList;
	}
}
