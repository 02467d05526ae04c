/*
 * Group message: MsgBase's fields plus groupid, with getClassName giving its fixed type name.
 */
package com.taltabex.impl;

public class GroupMsg extends MsgBase {
	public static String getClassName() {
		return "GroupMsg";
	}

	String groupid = "";

	public GroupMsg(String type, String task, String sign, String sender, String groupid, String timeStamp,
			String content) {
		super(type, task, sign, sender, timeStamp, content);
		this.groupid = groupid;
	}
}
