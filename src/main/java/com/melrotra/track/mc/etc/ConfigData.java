/*
 * Holds configuration values in memory and moves the user account fields to and from a UserInfo.
 * toUser builds a new UserInfo from the package-private string fields, and fromUser overwrites
 * them from one.
 */
package com.melrotra.track.mc.etc;

import com.melrotra.track.data.UserInfo;

public class ConfigData {
	
	//kind of config//
	public static final int USER_INFO = 1;
	
	/**
	 * Defaults to 1, the row id that Config reads and updates.
	 */
	public int id = 1;
	
	public String SERVER_NAME = "";
  
  /**************************************
   * account user//
   **************************************/
  
  String account  = "";
  /**
   * Account fields start as empty strings, so toUser on a fresh instance passes empty strings
   * rather than null.
   */
  String password  = "";
  String name  = "";
  String gender  = "";
  String age  = "";
  String telephone  = "";
  String country  = "";
  String city  = "";
  String address  = "";
  String avatar  = "";
  String status  = "";
  String flag  = "";
  String time  = "";
  String lon  = "";
  String lat  = "";
  
 /**
  * toUser and fromUser copy the same fifteen fields; a new field must be added to both.
  */
 public UserInfo toUser(){
	 UserInfo usr = new UserInfo();
	 
	 usr.setAccount(this.account);
	 usr.setPassword(this.password);
	 usr.setName(this.name);
	 usr.setGender(this.gender);
	 usr.setAge(this.age);
	 usr.setTelephone(this.telephone);
	 usr.setCountry(this.country);
	 
	 usr.setCity(this.city);
	 usr.setAddress(this.address);
	 usr.setAvatar(this.avatar);
	 usr.setStatus(this.status);
	 usr.setFlag(this.flag);
	 usr.setTime(this.time);
	 
	 usr.setLon(this.lon);
	 usr.setLat(this.lat);	 
	 
	  return usr;
  }
 public void fromUser(UserInfo usr){
	  // Values are stored as the getters return them, so a null from UserInfo replaces the empty
	  // default.
	  this.account =usr.getAccount();
	  this.password =usr.getPassword();
	  this.name =usr.getName();
	  this.gender =usr.getGender();
	  this.age = usr.getAge();
	  this.telephone = usr.getTelephone();
	  this.country = usr.getCountry();
	  
	  
	  this.city = usr.getCity();
	  this.address = usr.getAddress();
	  this.avatar = usr.getAvatar();
	  this.status = usr.getStatus();
	  this.flag = usr.getFlag();
	  this.time = usr.getTime();
	  
	  this.lon = usr.getLon();
	  this.lat = usr.getLat();
  }
}
