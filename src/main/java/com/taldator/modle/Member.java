/*
 * Holds a member's profile: login name, contact details, photo, address and several numeric
 * fields, each with a getter and setter. Being Serializable with a fixed serialVersionUID, it can
 * be passed between screens in an Intent.
 */
package com.taldator.modle;

import java.io.Serializable;

/**
 * 会员，可放入Intent传递
 */
public class Member implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * The int fields read 0 when never set, while the String fields stay null.
	 */
	private int id;
	private String loginName;	//用户名
	private String name;	//姓名
	private String phone;	//电话
	private String photo;	//头像
	private String email;	//邮箱
	private String province;	//省份
	private String city;	//城市
	private String address;	//地址
	private int isOrganization;
	private int loginNum;
	private int status;	//状态
	private String randomuuid;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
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
	public int getIsOrganization() {
		return isOrganization;
	}
	public void setIsOrganization(int isOrganization) {
		this.isOrganization = isOrganization;
	}
	public int getLoginNum() {
		return loginNum;
	}
	public void setLoginNum(int loginNum) {
		this.loginNum = loginNum;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getRandomuuid() {
		return randomuuid;
	}
	public void setRandomuuid(String randomuuid) {
		this.randomuuid = randomuuid;
	}
}
