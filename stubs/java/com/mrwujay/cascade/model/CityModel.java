// Stand-in for com.mrwujay.cascade.model.CityModel (a province/city picker sample): a city's name.
package com.mrwujay.cascade.model;

public class CityModel {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
