/*
 * Builds the command strings sent to the server. Each make method wraps a command group and a
 * sub-command in a Head, serializes it to JSON, then joins it with "&" to the payload's JSON or to
 * caller-supplied text. Command is a lazily created singleton. Head also stamps every command with
 * the app version code and the device string "android".
 */
package com.taltabex.impl;

import com.melrotra.track.TrackApplication;
import com.melrotra.track.table.RouteInfo;
import com.melrotra.track.utils.VersionUtil;

public class Command {

	private static Command init = null;

	/**
	 * Synchronized, so two threads making the first call at once cannot each create an instance;
	 * every later call returns the same object.
	 */
	public static synchronized Command getInstance() {
		if (init == null) {
			init = new Command();
		}

		return init;
	}

	/**
	 * Group names go into Head.cmd and the sub-command constants go into Head.subCmd. A
	 * sub-command only has meaning together with its group: "list", for example, is the value for
	 * the contact, group and member lists alike.
	 */
	public static final String CMD_USER = "user3";
	public static final String USER_CMD_REGISTER = "register";
	public static final String USER_CMD_LOGIN = "login";
	public static final String USER_CMD_LOGIN_HARD = "loginHard";
	public static final String USER_CMD_UPDATE = "update";
	public static final String USER_CMD_LOGOUT = "logout";
	public static final String USER_CMD_SET_AVATAR = "setAvatar";
	public static final String USER_CMD_GET_AVATAR = "getAvatar";
	public static final String USER_CMD_UPDATELOC = "updateLocation";
	public static final String USER_CMD_GETOFFLINESYSMSG = "smsgoff";
	public static final String USER_CMD_GETOFFLINEADMINMSG = "amsgoff";

	public static final String USER_CMD_COMEIN = "comein";
	public static final String USER_CMD_BIND = "bind";

	public static final String USER_CMD_SEARCH_TYPE = "searchType";

	public static final String USER_CMD_SEARCH_PLATTE = "searchPlatte";

	public static final String USER_CMD_VEHICLE_BIND = "vehicleBind";

	public static final String CMD_SCAN = "scan";

	public static final String SCAN_CMD_COMMIT = "commit";

	public static final String CMD_POST = "post2";

	public static final String CMD_POST_ADD_UNBIND = "add_unbind";

	public static final String CMD_CONTACT = "contact";
	public static final String CONTACT_CMD_REQUEST = "request";
	public static final String CONTACT_CMD_REQUEST_ACK = "requestAck";
	public static final String CONTACT_CMD_LIST = "list";
	public static final String CONTACT_CMD_PASS = "pass";
	public static final String CONTACT_CMD_PASS_ACK = "passAck";
	public static final String CONTACT_CMD_DECLINE = "decline";
	public static final String CONTACT_CMD_REMOVE = "remove";
	public static final String CONTACT_CMD_REMARK = "remark";
	public static final String CONTACT_CMD_GETOFFLINEMSG = "msgoff";

	/**
	 * PROJECT_CMD_SEARCH_USER_PROJECT, CONTACT_CMD_SEARCH and VEHICLE_CMD_SEACH all equal
	 * "search"; only the cmd value in the Head tells them apart.
	 */
	public static final String PROJECT_CMD_SEARCH_USER_PROJECT = "search";

	public static final String CONTACT_CMD_SEARCH = "search";

	public static final String CMD_PROJECT = "project";

	public static final String MSG_SEND = "send";
	public static final String MSG_SENDING = "sending";
	public static final String MSG_RECEIVING = "receiving";
	public static final String MSG_SEND_ACK = "sendAck";
	public static final String MSG_SEND_OFFLINE_ACK = "offlineAck";
	public static final String CMD_UMSG = "umsg";
	public static final String CMD_GMSG = "gmsg";
	public static final String CMD_SMSG = "smsg";
	public static final String CMD_AMSG = "amsg";

	public static final String CMD_GROUP = "group";
	public static final String GROUP_CMD_LIST = "list";
	public static final String GROUP_CMD_LAUCH = "lauch";
	public static final String GROUP_CMD_DISMISS = "dismiss";
	public static final String GROUP_CMD_REMARK = "remark";
	public static final String GROUP_CMD_GETMEMBER = "getmember";
	public static final String GROUP_CMD_GETOFFLINEMSG = "msgoff";
	/**
	 * 轨迹相关api路径
	 */
	public static final String CMD_ROUTE = "route";
	public static final String ROUTE_CMD_MAKE = "make";
	public static final String ROUTE_CMD_QUERY_FULL = "queryFull";

	public static final String CMD_MEMBER = "member";
	public static final String MEMBER_CMD_ADD = "add";
	public static final String MEMBER_CMD_REMOVE = "remove";
	public static final String MEMBER_CMD_NICK = "nick";
	public static final String MEMBER_CMD_SETOWNER = "setowner";
	public static final String MEMBER_CMD_GETAVATAR = "getavatar";
	public static final String MEMBER_CMD_LIST = "list";

	public static final String CMD_VEHICLE = "vehicle";
	public static final String VEHICLE_CMD_BIND = "bind";
	public static final String VEHICLE_CMD_SEACH = "search";

	/**
	 * 上传录音接口
	 */

	public static final String CMD_RECORD = "record";
	public static final String RECORD_CMD_UPDATE = "update"; // 更新
	public static final String RECORD_CMD_UPLOAD = "upload"; // 上传

	/**
	 * 生成指令头部
	 */

	public String makeUserCmd(String subCmd, int status, UserInfo user) {
		Head head = new Head(CMD_USER, subCmd, status);
		return head.toJson(1) + "&" + user.toJson(1);
	}

	public String makeScanCmd(String subCmd, int status, ScanInfo scan) {
		Head head = new Head(CMD_SCAN, subCmd, status);
		return head.toJson(1) + "&" + scan.toJson(1);
	}

	/**
	 * The payload text is appended exactly as given, with no serialization, so postCmd must
	 * already be in the form the server expects. makeRecordCmd does the same with cmdText.
	 */
	public String makePostCmd(String subCmd, int status, String postCmd) {
		Head head = new Head(CMD_POST, subCmd, status);
		return head.toJson(1) + "&" + postCmd;
	}

	public String makeContactCmd(String subCmd, int status, ContactInfo contact) {
		Head head = new Head(CMD_CONTACT, subCmd, status);
		return head.toJson(1) + "&" + contact.toJson(1);
	}

	public String makeUMessageCmd(String subCmd, int status, UserMsg msg) {
		Head head = new Head(CMD_UMSG, subCmd, status);
		return head.toJson(1) + "&" + msg.toJson(1);
	}

	public String makeGMessageCmd(String subCmd, int status, GroupMsg msg) {
		Head head = new Head(CMD_GMSG, subCmd, status);
		return head.toJson(1) + "&" + msg.toJson(1);
	}

	/**
	 * Unlike the other builders, the project and route commands always send status 1.
	 */
	public String makeProjectCmd(String subCmd, UserInfo user) {
		Head head = new Head(CMD_PROJECT, subCmd, 1);
		return head.toJson(1) + "&" + user.toJson(1);
	}

	public String makeRouteCmd(String subCmd, RouteInfo info) {
		Head head = new Head(CMD_ROUTE, subCmd, 1);
		return head.toJson(1) + "&" + info.toJson(1);
	}

	public String makeGroupCmd(String subCmd, int status, GroupInfo group) {
		Head head = new Head(CMD_GROUP, subCmd, status);
		return head.toJson(1) + "&" + group.toJson(1);
	}

	public String makeMemberCmd(String subCmd, int status, MemberInfo member) {
		Head head = new Head(CMD_MEMBER, subCmd, status);
		return head.toJson(1) + "&" + member.toJson(1);
	}

	public String makeVehicleCmd(String subCmd, int status, VehicleInfo vehicle) {
		Head head = new Head(CMD_VEHICLE, subCmd, status);
		return head.toJson(1) + "&" + vehicle.toJson(1);
	}

	public String makeRecordCmd(String subCmd, int status, String cmdText) {
		Head head = new Head(CMD_RECORD, subCmd, status);
		return head.toJson(1) + "&" + cmdText;
	}

	/**
	 * Serialized through ImplBase with Gson, so the field names cmd, subCmd, status, versionCode
	 * and device are the JSON keys; renaming a field changes what the server receives.
	 */
	public class Head extends ImplBase {
		String cmd;
		String subCmd;
		int status;
		int versionCode;
		String device;

		public Head(String cmd, String subCmd, int status) {
			this.cmd = cmd;
			this.subCmd = subCmd;
			this.status = status;
			// Reads the version when the Head is constructed, so TrackApplication.getInstance()
			// must already hold its mContext whenever any make method runs.
			this.versionCode = VersionUtil.getVersionCode(TrackApplication.getInstance().mContext);
			this.device = "android";
		}

		public String getCmd() {
			return cmd;
		}

		public void setCmd(String cmd) {
			this.cmd = cmd;
		}

		public String getSubCmd() {
			return subCmd;
		}

		public void setSubCmd(String subCmd) {
			this.subCmd = subCmd;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getVersionCode() {
			return versionCode;
		}

		public String getDevice() {
			return device;
		}

		public void setVersionCode(int versionCode) {
			this.versionCode = versionCode;
		}

		public void setDevice(String device) {
			this.device = device;
		}
	}
}
