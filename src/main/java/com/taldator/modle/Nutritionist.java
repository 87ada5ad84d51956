/*
 * Holds a nutritionist's profile: login name, photo, intro, contact details, promo code, location,
 * sex, employer and job, plus several more fields, each with a getter and setter. It is
 * Serializable with a fixed serialVersionUID, so it can travel in an Intent.
 */
package com.taldator.modle;

import java.io.Serializable;

/**
 * 营养师，可放入Intent传递
 */
public class Nutritionist implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * A boxed Integer, so an unset id is null, whereas the int shif reads 0 when never set.
	 */
	private Integer id;
	private String loginName;	//用户名
	private String photo;	//头像
	private String intro;	//简介
	private String head;
	private String sheji;	//涉及
	private String jiy;
	private String name;	//姓名
	private String phone;	//电话
	private String email;	//邮箱
	private String promoCode;	//优惠码
	private String province;	//省份
	private String city;	//城市
	private String sex;	//性别
	private String zli;
	private String dji;
	private int shif;
	private String address;	//地址
	private String employer;	//单位
	private String jobs;	//职务
	private String randomuuid;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getSheji() {
		return sheji;
	}
	public void setSheji(String sheji) {
		this.sheji = sheji;
	}
	public String getJiy() {
		return jiy;
	}
	public void setJiy(String jiy) {
		this.jiy = jiy;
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
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPromoCode() {
		return promoCode;
	}
	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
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
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getZli() {
		return zli;
	}
	public void setZli(String zli) {
		this.zli = zli;
	}
	public String getDji() {
		return dji;
	}
	public void setDji(String dji) {
		this.dji = dji;
	}
	public int getShif() {
		return shif;
	}
	public void setShif(int shif) {
		this.shif = shif;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getEmployer() {
		return employer;
	}
	public void setEmployer(String employer) {
		this.employer = employer;
	}
	public String getJobs() {
		return jobs;
	}
	public void setJobs(String jobs) {
		this.jobs = jobs;
	}
	public String getRandomuuid() {
		return randomuuid;
	}
	public void setRandomuuid(String randomuuid) {
		this.randomuuid = randomuuid;
	}
}
