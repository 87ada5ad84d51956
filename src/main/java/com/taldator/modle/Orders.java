/*
 * Serializable value holder for one order: order number, three int status codes, order time,
 * recipient contact, total amount, promo code, its items and optional shipping info. Every field
 * is set and read only through its plain accessor, with no checks. Being Serializable lets an
 * instance travel in an Intent extra. That works only while every non-null field value is
 * serializable too, including the Set implementation, each OrderItem in it and the Reshipping.
 */
package com.taldator.modle;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * 订单，可放入Intent传递
 */
public class Orders implements Serializable{

	/**
	 * Fixed stream version, so a serialized Orders reads back as this class for as long as the
	 * number stays unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String orderSn;	//订单号
	private int paymentStatus;	//支付状态
	private int expressStatus;	//配送状态
	private int orderStatus;	//订单状态
	private Date orderTime;	//下单日期
	private String receiver;	//收货人
	private String address;	//收货地址
	private String phone;	//电话
	private float totalMoney;	//总金额
	private String promoCode;	//优惠码
	/**
	 * Despite the name this is a Set, so OrderItem objects that are equal by their equals/hashCode
	 * are kept only once.
	 */
	private Set<OrderItem> orderItemList;	//订单详情
	private Reshipping reshipping;	//配送信息，没有时为null
	public String getOrderSn() {
		return orderSn;
	}
	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}
	public int getPaymentStatus() {
		return paymentStatus;
	}
	public void setPaymentStatus(int paymentStatus) {
		this.paymentStatus = paymentStatus;
	}
	public int getExpressStatus() {
		return expressStatus;
	}
	public void setExpressStatus(int expressStatus) {
		this.expressStatus = expressStatus;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	public Date getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public float getTotalMoney() {
		return totalMoney;
	}
	public void setTotalMoney(float totalMoney) {
		this.totalMoney = totalMoney;
	}
	public String getPromoCode() {
		return promoCode;
	}
	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}
	public Set<OrderItem> getOrderItemList() {
		return orderItemList;
	}
	public void setOrderItemList(Set<OrderItem> orderItemList) {
		this.orderItemList = orderItemList;
	}
	public Reshipping getReshipping() {
		return reshipping;
	}
	public void setReshipping(Reshipping reshipping) {
		this.reshipping = reshipping;
	}
}
