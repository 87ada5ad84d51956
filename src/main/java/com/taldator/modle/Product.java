/*
 * Serializable value holder for one product, whose boxed fields stay null until set. CartService
 * builds one from each cart row and attaches it to the Cart it returns. Price, freight and the
 * add-one amount arrive as numbers, while the per-item price, unit and image fields are kept as
 * the strings stored. Being Serializable lets the whole object travel as a single Intent or Bundle
 * extra.
 */
package com.taldator.modle;

import java.io.Serializable;

public class Product implements Serializable{

	/**
	 * Fixed serialization version id. Changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private  Integer id;
	private  String name;			//产品名称
	private  String img;			//产品封面图1
	/**
	 * Double here, while freight and addOnePrice are Float, so arithmetic mixing them widens to
	 * double.
	 */
	private  Double price;		//价格
	private  Integer count;		//数量
	private  String status;		//状态
	private  Integer repertory;  //库存
	/**
	 * Boxed, so getFreight returns null until set, and unboxing that null to a float throws
	 * NullPointerException.
	 */
	private	Float  freight;		//运费
	private  Float addOnePrice;	//加一件商品的金额
	private  String title;//产品标题
	private  String specification;//产品规格
	private  String images;//产品图片
	private	String priceDanw;//单位
	/**
	 * A String rather than a number, so any calculation must parse it first.
	 */
	private	String repertoryPrice;//一件产品的价格
	private	String repertoryDanw;//一件产品的单位（件或盒）

	/**
	 * These six strings are filled from the cart columns tq, yl, td, rq, pl and sx, in that order.
	 */
	private String qt;
	private String yl;
	private String td ;
	private String rq;
	private String pl;
	private String sx;
	public String getSx() {
		return sx;
	}
	public void setSx(String sx) {
		this.sx = sx;
	}
	public String getQt() {
		return qt;
	}
	public void setQt(String qt) {
		this.qt = qt;
	}
	public String getYl() {
		return yl;
	}
	public void setYl(String yl) {
		this.yl = yl;
	}
	public String getTd() {
		return td;
	}
	public void setTd(String td) {
		this.td = td;
	}
	public String getRq() {
		return rq;
	}
	public void setRq(String rq) {
		this.rq = rq;
	}
	public String getPl() {
		return pl;
	}
	public void setPl(String pl) {
		this.pl = pl;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Integer getRepertory() {
		return repertory;
	}
	public void setRepertory(Integer repertory) {
		this.repertory = repertory;
	}
	public Float getFreight() {
		return freight;
	}
	public void setFreight(Float freight) {
		this.freight = freight;
	}
	public Float getAddOnePrice() {
		return addOnePrice;
	}
	public void setAddOnePrice(Float addOnePrice) {
		this.addOnePrice = addOnePrice;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSpecification() {
		return specification;
	}
	public void setSpecification(String specification) {
		this.specification = specification;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getPriceDanw() {
		return priceDanw;
	}
	public void setPriceDanw(String priceDanw) {
		this.priceDanw = priceDanw;
	}
	public String getRepertoryPrice() {
		return repertoryPrice;
	}
	public void setRepertoryPrice(String repertoryPrice) {
		this.repertoryPrice = repertoryPrice;
	}
	public String getRepertoryDanw() {
		return repertoryDanw;
	}
	public void setRepertoryDanw(String repertoryDanw) {
		this.repertoryDanw = repertoryDanw;
	}
	
}
