/*
 * Holds one contact's strings: image path, friend and registration flags, name, phone and user id,
 * plus sortLetters for ordering. Each field is public and also has a getter and setter, so callers
 * may use either path. Neither path checks or converts values.
 */
package com.dalnenix.ioc.util;

public class Contactid {
	public String imagepath;
	public String isfriend;
	public String isregistered;
	public String name;
	public String telphone;
	public String userid;

	public String sortLetters;  //显示数据拼音的首字母

	/**
	 * Builds a contact whose fields all start as null.
	 */
	public Contactid(){
		super();
	}

	/**
	 * Prints every field except sortLetters, and null fields appear as the text null.
	 */
	@Override
	public String toString() {
		return "Contactid [imagepath=" + imagepath + ", isfriend=" + isfriend
				+ ", isregistered=" + isregistered + ", name=" + name
				+ ", telphone=" + telphone + ", userid=" + userid + "]";
	}
	
	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(String isfriend) {
		this.isfriend = isfriend;
	}

	public String getIsregistered() {
		return isregistered;
	}

	public void setIsregistered(String isregistered) {
		this.isregistered = isregistered;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

}
