/*
 * Holds one message: sender and receiver ids and names, text, photo, read status, creation date
 * and a list of replies. One type serves for both a conversation and a reply: parentid and iszt
 * mark which one an instance is, and reply nests further Message objects. Serializable lets a
 * conversation and its replies go through an Intent, provided the List given to setReply is itself
 * serializable. status, parentid, iszt and receive have setters but no getters.
 */
package com.taldator.modle;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 消息，可放入Intent传递
 */
public class Message implements Serializable{

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String senderId;	//发送人uuid
	private String sender;	//发送人
	private String toSenderId;	//接收人uuid
	private String toSender;	//接收人
	private String msg;	//内容
	private String photo;	//头像
	private int status;	//状态（0未读，1已读）
	private int parentid;	//所属会话id，0为会话本身
	private int iszt;	//0为会话，1为回复
	private int isyys;	//1为营养师发送
	private int receive;
	private Date createDate;	//发送日期
	/**
	 * Each element is itself a Message, so replies serialize along with their parent.
	 */
	private List<Message> reply;	//回复列表
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getSenderId() {
		return senderId;
	}
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getToSenderId() {
		return toSenderId;
	}
	public void setToSenderId(String toSenderId) {
		this.toSenderId = toSenderId;
	}
	public String getToSender() {
		return toSender;
	}
	public void setToSender(String toSender) {
		this.toSender = toSender;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setParentid(int parentid) {
		this.parentid = parentid;
	}
	public void setIszt(int iszt) {
		this.iszt = iszt;
	}
	public int getIsyys() {
		return isyys;
	}
	public void setIsyys(int isyys) {
		this.isyys = isyys;
	}
	public void setReceive(int receive) {
		this.receive = receive;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public List<Message> getReply() {
		return reply;
	}
	public void setReply(List<Message> reply) {
		this.reply = reply;
	}
}
