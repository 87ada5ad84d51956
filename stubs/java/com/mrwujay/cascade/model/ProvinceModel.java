// Stand-in for com.mrwujay.cascade.model.ProvinceModel (a province/city picker sample): a province's
// name and its cities.
package com.mrwujay.cascade.model;

import java.util.List;

public class ProvinceModel {
	private String name;
	private List<CityModel> cityList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}
}
