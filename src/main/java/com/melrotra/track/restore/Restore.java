/*
 * Plain value holder for one restore record: four strings set together by the constructor, then
 * read or replaced one at a time through the getters and setters. The public N_ constants hold the
 * field names as text, so callers can use each name as a key without retyping it.
 */
package com.melrotra.track.restore;

public class Restore {
	/**
	 * Each constant's text is the same as the name of the field it stands for.
	 */
	public static String N_appType = "appType";
	public static String N_workSheetId = "workSheetId";
	public static String N_contactAccount = "contactAccount";
	public static String N_timeStamp = "timeStamp";

	String appType;
	String workSheetId;  // 工作单号
	String contactAccount;
	String timeStamp;  // 时间戳

	public Restore(String appType, String workSheetId,
			String contactAccount, String timeStamp) {
		this.appType = appType;
		this.workSheetId = workSheetId;
		this.contactAccount = contactAccount;
		this.timeStamp = timeStamp;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getWorkSheetId() {
		return workSheetId;
	}

	public void setWorkSheetId(String workSheetId) {
		this.workSheetId = workSheetId;
	}

	public String getContactAccount() {
		return contactAccount;
	}

	public void setContactAccount(String contactAccount) {
		this.contactAccount = contactAccount;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
