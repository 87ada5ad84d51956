/*
 * Serializable pair of courier company name and tracking number; Orders holds one when an order
 * has shipping info, so it travels in the same Intent extra.
 */
package com.taldator.modle;

import java.io.Serializable;

/**
 * 配送信息，可放入Intent传递
 */
public class Reshipping implements Serializable{

	private static final long serialVersionUID = 1L;
	private String expressName;	//快递公司
	private String expressSingle;	//快递单号
	public String getExpressName() {
		return expressName;
	}
	public void setExpressName(String expressName) {
		this.expressName = expressName;
	}
	public String getExpressSingle() {
		return expressSingle;
	}
	public void setExpressSingle(String expressSingle) {
		this.expressSingle = expressSingle;
	}
}
