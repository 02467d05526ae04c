/*
 * Carries the plate, type, company and fleet of a vehicle, serialized by ImplBase as the payload
 * for vehicle commands. The fields default to empty strings, so the one-argument constructor sends
 * the other three as "" instead of leaving them out, as Gson does with null fields.
 */
package com.taltabex.impl;

public class VehicleInfo extends ImplBase {

	String platte = "";
	String type = "";
	String company = "";
	String fleet = "";

	public VehicleInfo(String platte) {
		super();

		this.platte = platte;
	}

	public VehicleInfo(String platte, String type, String company, String fleet) {
		super();
		this.platte = platte;
		this.type = type;
		this.company = company;
		this.fleet = fleet;
	}

	public String getPlatte() {
		return platte;
	}

	public void setPlatte(String platte) {
		this.platte = platte;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getFleet() {
		return fleet;
	}

	public void setFleet(String fleet) {
		this.fleet = fleet;
	}

}
