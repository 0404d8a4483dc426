/*
 * Holds one username string with a plain getter and setter.
 */
package com.easemob.chatuidemo.domain;

/** 我的名片：二维码里放的用户名 */
public class MyCard {
	private String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
