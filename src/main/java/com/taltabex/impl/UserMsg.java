package com.taltabex.impl;

public class UserMsg extends ImplBase {
	public static String getClassName() {
		return "UserMsg";
	}

	public static String asAdminClassName() {
		return "AdminMsg";
	}

	String id = "";
	String type = "";
	String task = "";
	String sign = "";
	String sender = "";
	String receiver = "";
	String timeStamp = "";
	String content = "";

	public UserMsg(String type, String task, String sign, String sender, String receiver, String timeStamp,
			String content) {
		super();
		this.type = type;
		this.task = task;
		this.sign = sign;
		this.sender = sender;
		this.receiver = receiver;
		this.timeStamp = timeStamp;
		this.content = content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public String getSender() {
		return sender;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
