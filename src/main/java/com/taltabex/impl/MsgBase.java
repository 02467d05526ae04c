/*
 * Holds the fields every message shares, all defaulting to empty strings. The constructor is
 * package-private, so only classes in this package build messages. id is not a constructor
 * argument and is assigned afterwards with setId; content is the only other field that can change.
 */
package com.taltabex.impl;

/**
 * What a user message and a group message share.
 */
public class MsgBase extends ImplBase {

	String id = "";
	String type = "";
	String task = "";
	String sign = "";
	String sender = "";
	String timeStamp = "";
	String content = "";

	MsgBase(String type, String task, String sign, String sender, String timeStamp, String content) {
		super();
		this.type = type;
		this.task = task;
		this.sign = sign;
		this.sender = sender;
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
