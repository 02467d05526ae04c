package com.taltabex.impl;

public class GroupMsg extends ImplBase {
	public static String getClassName() {
		return "GroupMsg";
	}

	String id = "";
	String type = "";
	String task = "";
	String sign = "";
	String sender = "";
	String groupid = "";
	String timeStamp = "";
	String content = "";

	public GroupMsg(String type, String task, String sign, String sender, String groupid, String timeStamp,
			String content) {
		super();
		this.type = type;
		this.task = task;
		this.sign = sign;
		this.sender = sender;
		this.groupid = groupid;
		this.timeStamp = timeStamp;
		this.content = content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
