/*
 * Group data object. The constructors fill id alone, id with a timestamp, or id with name,
 * creation time and remark; fields left out stay empty.
 */
package com.taltabex.impl;

public class GroupInfo extends ImplBase {

	String id = "";
	String name = "";
	String creatime = "";
	String remark = "";
	String timeStamp = "";

	public GroupInfo(String id) {
		super();
		this.id = id;
	}

	public GroupInfo(String id, String timeStamp) {
		super();
		this.id = id;
		this.timeStamp = timeStamp;
	}

	public GroupInfo(String id, String name, String creatime, String remark) {
		super();
		this.id = id;
		this.name = name;
		this.creatime = creatime;
		this.remark = remark;
	}
}
