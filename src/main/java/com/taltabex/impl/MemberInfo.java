/*
 * Membership record pairing id with memberID. One constructor adds a nick and another sets owner
 * from its boolean; fields left out keep "" or false.
 */
package com.taltabex.impl;

public class MemberInfo extends ImplBase {

	String id = "";
	String memberID = "";
	String nick = "";
	boolean owner = false;

	public MemberInfo(String id, String memberID) {
		super();
		this.id = id;
		this.memberID = memberID;
	}

	public MemberInfo(String id, String memberID, String nick) {
		super();
		this.id = id;
		this.memberID = memberID;
		this.nick = nick;
	}

	public MemberInfo(String id, String memberID, boolean yonNo) {
		super();
		this.id = id;
		this.memberID = memberID;
		this.owner = yonNo;
	}
}
