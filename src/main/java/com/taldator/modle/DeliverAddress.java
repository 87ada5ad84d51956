/*
 * Holds one delivery address: receiver, mobile, province, city and street detail, plus a default
 * flag. Being Serializable, it can travel between screens as an Intent extra. The login name can
 * be set but has no getter.
 */
package com.taldator.modle;

import java.io.Serializable;

/**
 * 收货地址，可放入Intent传递
 */
public class DeliverAddress implements Serializable{

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String loginname;	//用户名
	private String receiver;	//收货人
	private String mobile;	//手机
	private String province;	//省份
	private String city;	//城市
	private String address;	//详细地址
	/**
	 * Stored as a string rather than a boolean, so callers compare it with "1".
	 */
	private String isDefault;	//是否默认地址（"1"为默认）
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
