/*
 * Has one constructor per shape: none, a hardware code, account with type, or account with
 * password and name. Every field starts as an empty string, so a getter returns null only if a
 * setter stored one.
 */
package com.taltabex.impl;

/**
 * A user or a vehicle's driver as the server knows it. The data twin in com.melrotra.track.data
 * reads the same JSON keys, which are these field names.
 */
public class UserInfo extends ImplBase {

	String account = "";
	/**
	 * Holds either a real password or, through the one-argument constructor, the hardware code.
	 * getPassword cannot tell which without knowing the constructor used.
	 */
	String password = "";
	String name = "";
	String gender = "";
	String age = "";
	String telephone = "";
	String country = "";
	String city = "";
	String address = "";
	String avatar = "";
	String status = "";
	String flag = "";
	String time = "";
	/**
	 * lon and lat are kept as text, so a reader must parse them before doing any arithmetic.
	 */
	String lon = "";
	String lat = "";
	/**
	 * type has a getter but no setter, so after construction it keeps the two-argument
	 * constructor's value or stays empty.
	 */
	String type = "";

	public UserInfo() {
		super();
	}

	/**
	 * The hardware code of the phone travels in the password field.
	 */
	public UserInfo(String hcode) {
		super();
		this.password = hcode;
	}

	public UserInfo(String account, String type) {
		super();
		this.account = account;
		this.type = type;
	}

	/**
	 * This form leaves type empty.
	 */
	public UserInfo(String account, String password, String name) {
		super();
		this.account = account;
		this.password = password;
		this.name = name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getType() {
		return type;
	}

}
