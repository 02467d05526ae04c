/*
 * Defines integer codes for connection, account, contact, group, member, vehicle, project, record
 * and route outcomes, mostly as success and failure pairs. The codes are static, so a SysMsg
 * instance has no fields for ImplBase.toJson to write. getClassName returns a fixed literal, not a
 * reflected name, so renaming the class does not change its value.
 */
package com.taltabex.impl;

public class SysMsg extends ImplBase {
	public static String getClassName() {
		return "SysMsg";
	}

	/**
	 * Codes 1 to 3 describe the connection state; the remaining codes report command outcomes or
	 * notifications.
	 */
	public static final int SYS_MSG_SUCCESS_CONNECT = 1;
	public static final int SYS_MSG_FAILED_CONNECT = 2;
	public static final int SYS_MSG_DISCONNECTED = 3;

	public static final int SYS_SUCCESS_REGISTER = 4; // 注册成功
	public static final int SYS_FAILED_REGISTER = 5; // 注册失败
	public static final int SYS_SUCCESS_LOGIN = 6; // 登陆成功
	public static final int SYS_FAILED_LOGIN = 7; // 登陆失败
	public static final int SYS_SUCCESS_UPDATE_PROFILE = 8;
	public static final int SYS_FAILED_UPDATE_PROFILE = 9;
	public static final int SYS_SUCCESS_UPDATE_AVATAR = 10;
	public static final int SYS_FAILED_UPDATE_AVATAR = 11;
	public static final int SYS_SUCCESS_SEARCH = 12;
	public static final int SYS_FAILED_SEARCH = 13;
	/**
	 * 14 and 15 are notifications, not results. No constant here uses 16, 27 or 47, and a new code
	 * must avoid every value already listed, since the codes are only compared as ints.
	 */
	public static final int SYS_NOTIFY_REQUEST = 14;
	public static final int SYS_NOTIFY_PASS = 15;
	public static final int SYS_SUCCESS_GETCONTACTS = 17;
	public static final int SYS_SUCCESS_GETGROUPS = 18;
	public static final int SYS_SUCCESS_LOGOUT = 21;
	public static final int SYS_FAILED_LOGOUT = 22;
	public static final int SYS_ACK_PASS = 23;
	public static final int SYS_ACK_REQUEST = 24;
	public static final int CONTACT_ACK_REMOVE = 25;
	public static final int SYS_ACK_REMARK = 26;
	/**
	 * For avatars the success code, 28, is lower than the failure code, 29, even though failure is
	 * declared first.
	 */
	public static final int SYS_FAILED_GET_AVATAR = 29;
	public static final int SYS_SUCCESS_GET_AVATAR = 28;

	public static final int SYS_SUCCESS_LAUCHGROUP = 30;
	public static final int SYS_SUCCESS_DISMISSGROUP = 31;
	public static final int SYS_SUCCESS_REMARKGROUP = 32;
	public static final int SYS_SUCCESS_SETMEMBERNICK = 33;
	public static final int SYS_SUCCESS_GETMEMBERAVATAR = 34;
	public static final int SYS_SUCCESS_SETOWNER = 35;
	public static final int SYS_SUCCESS_ADDMEMBER = 36;
	public static final int SYS_SUCCESS_REMOVEMEMBER = 37;
	public static final int SYS_SUCCESS_MEMBERLIST = 38;

	public static final int SYS_SUCCESS_LOGIN_HARD = 39;
	public static final int SYS_FAILED_LOGIN_HARD = 40;

	public static final int SYS_SUCCESS_SEARCH_TYPE = 41;
	public static final int SYS_FAILED_SEARCH_TYPE = 42;

	public static final int SYS_SUCCESS_SEARCH_VEHICLE = 43;
	public static final int SYS_FAILED_SEARCH_VEHICLE = 44;

	public static final int SYS_SUCCESS_BIND = 45;
	public static final int SYS_FAILED_BIND = 46;

	public static final int SYS_SUCCESS_SEARCH_PLATTE = 48;
	public static final int SYS_FAILED_SEARCH_PLATTE = 49;

	public static final int SYS_SUCCESS_SEARCH_USER_PROJECTS = 50;
	public static final int SYS_FAILED_SEARCH_USER_PROJECTS = 51;

	/**
	 * Uploading a record has a success code but no failure code.
	 */
	public static final int SYS_SUCCESS_UPLOAD_RECORD = 52;

	public static final int SYS_SUCCESS_MAKE_ROUTE = 53;
	public static final int SYS_FAILED_MAKE_ROUTE = 54;
	public static final int SYS_SUCCESS_QUERY_SUM = 55;
	public static final int SYS_FAILED_QUERY_SUM = 56;
	public static final int SYS_SUCCESS_QUERY_FULL = 57;
	public static final int SYS_FAILED_QUERY_FULL = 58;

	/**
	 * The report codes 19 and 20 are declared last but fill the gap between 18 and 21; success
	 * again takes the lower value.
	 */
	public static final int SYS_FAILED_REPORT = 20;
	public static final int SYS_SUCCESS_REPORT = 19;
}
