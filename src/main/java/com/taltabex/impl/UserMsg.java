/*
 * Direct message: MsgBase plus receiver. getClassName and asAdminClassName give two fixed names,
 * "UserMsg" and "AdminMsg", so callers can tag the same message type either way.
 */
package com.taltabex.impl;

public class UserMsg extends MsgBase {
	public static String getClassName() {
		return "UserMsg";
	}

	public static String asAdminClassName() {
		return "AdminMsg";
	}

	String receiver = "";

	public UserMsg(String type, String task, String sign, String sender, String receiver, String timeStamp,
			String content) {
		super(type, task, sign, sender, timeStamp, content);
		this.receiver = receiver;
	}
}
