/*
 * Holds one line of an order: product id and name, image, chosen specification, unit price,
 * quantity and subtotal. totalPrice is stored as it is set; nothing here recomputes it when
 * productPrice or quantity changes. id and productId have setters but no getters.
 */
package com.taldator.modle;

import java.io.Serializable;

/**
 * 订单详情，可放入Intent传递
 */
public class OrderItem implements Serializable{

	private static final long serialVersionUID = 1L;
	private int id;
	private int productId;	//产品id
	private String productName;	//产品名称
	private String img;	//产品图片
	private String specification;	//规格
	private double productPrice;	//单价
	private int quantity;	//数量
	/**
	 * Set independently of the unit price; for a unit price of 12.5 and a quantity of 2, the
	 * caller supplies 25.0.
	 */
	private double totalPrice;	//小计
	public void setId(int id) {
		this.id = id;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getSpecification() {
		return specification;
	}
	public void setSpecification(String specification) {
		this.specification = specification;
	}
	public double getProductPrice() {
		return productPrice;
	}
	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public double getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}
}
