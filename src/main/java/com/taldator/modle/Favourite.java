/*
 * Holds one favourited product as its own copy of the product's name, title, price, stock and
 * image, linked to the product through relativeId. price and repertory are boxed, so they stay
 * null when never set, and unboxing them into primitives would then throw.
 */
package com.taldator.modle;

/**
 * 收藏
 */
public class Favourite{

	private Integer id;
	private String loginname;	//用户名
	/**
	 * An int, so it reads 0 when never set.
	 */
	private int relativeId;	//产品id
	private String name;	//产品名称
	private String title;	//产品标题
	private Double price;	//价格
	private Integer repertory;	//库存
	private String img;	//产品图片
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
	public int getRelativeId() {
		return relativeId;
	}
	public void setRelativeId(int relativeId) {
		this.relativeId = relativeId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public Integer getRepertory() {
		return repertory;
	}
	public void setRepertory(Integer repertory) {
		this.repertory = repertory;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
