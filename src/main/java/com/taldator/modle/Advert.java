/*
 * Plain holder for an advert, filled through setters. Every field has a setter, but only img0 has
 * a getter, so the image is the single value other code can read back from an instance.
 */
package com.taldator.modle;

/**
 * 广告
 */
public class Advert{

	private int id;
	private String img0;	//广告图片
	private String img;
	private String type;	//类型
	private String url;	//链接
	private String location;	//位置
	private String status;	//状态
	private String title;	//标题
	private int relativeId;	//关联id
	public void setId(int id) {
		this.id = id;
	}
	public String getImg0() {
		return img0;
	}
	public void setImg0(String img0) {
		this.img0 = img0;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setRelativeId(int relativeId) {
		this.relativeId = relativeId;
	}
}
