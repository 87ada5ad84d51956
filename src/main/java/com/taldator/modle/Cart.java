/*
 * Holds one cart line for a user: the chosen specification, the quantity and the whole Product.
 * Because the class is Serializable, the nested Product must also be serializable for an instance
 * to pass through an Intent. The login name can be set but has no getter.
 */
package com.taldator.modle;

import java.io.Serializable;

/**
 * 购物车，可放入Intent传递
 */
public class Cart implements Serializable{

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String loginname;	//用户名
	private String specification;	//所选规格
	private Integer quantity;	//数量
	private Product product;	//产品
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
	public String getSpecification() {
		return specification;
	}
	public void setSpecification(String specification) {
		this.specification = specification;
	}
	public Integer getQuantity() {
		return quantity;
	}
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	public Product getProduct() {
		return product;
	}
	public void setProduct(Product product) {
		this.product = product;
	}
}
