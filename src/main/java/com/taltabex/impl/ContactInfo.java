/*
 * Contact data object keyed by contactID, with an optional remark that defaults to empty.
 */
package com.taltabex.impl;

public class ContactInfo extends ImplBase {

	String contactID = "";
	String remark = "";

	public ContactInfo(String contactID) {
		super();
		this.contactID = contactID;
	}

	public ContactInfo(String contactID, String remark) {
		super();
		this.contactID = contactID;
		this.remark = remark;
	}
}
