/*
 * Plain getter-and-setter holder for a promo code with its commission, nutritionist, price, status
 * and youhui fields. No method checks or combines the values.
 */
package com.taldator.modle;

public class PromoCode {
    private String promoCode;
    private  Float  commissionRate ;
    private  Integer commissionStatus ;
    private Integer nutritionistId;
    private Integer id;
    private String nutritionist;
    private Float promoPrice;
    /**
     * Primitive int, so status reads 0 until set, while the boxed fields read null.
     */
    private int status;
    private Float  youhui;
    
    public String getPromoCode() {
        return promoCode;
    }
    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }
	
    public Float getCommissionRate() {
		return commissionRate;
	}
	public void setCommissionRate(Float commissionRate) {
		this.commissionRate = commissionRate;
	}
	public Integer getCommissionStatus() {
		return commissionStatus;
	}
	public void setCommissionStatus(Integer commissionStatus) {
		this.commissionStatus = commissionStatus;
	}
	public Integer getNutritionistId() {
		return nutritionistId;
	}
	public void setNutritionistId(Integer nutritionistId) {
		this.nutritionistId = nutritionistId;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getNutritionist() {
		return nutritionist;
	}
	public void setNutritionist(String nutritionist) {
		this.nutritionist = nutritionist;
	}
	public Float getPromoPrice() {
		return promoPrice;
	}
	public void setPromoPrice(Float promoPrice) {
		this.promoPrice = promoPrice;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public Float getYouhui() {
		return youhui;
	}
	/**
	 * Takes a primitive float, so the stored Float is never null once this has run. Passing a null
	 * Float here throws NullPointerException on unboxing.
	 */
	public void setYouhui(float youhui) {
		this.youhui = youhui;
	} 
}
