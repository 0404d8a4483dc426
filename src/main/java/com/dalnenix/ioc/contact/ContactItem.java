/*
 * A plain holder for one contact's name and number; both stay null until set.
 */
package com.dalnenix.ioc.contact;

/**
 * 通讯录中的一个联系人。
 */
public class ContactItem {

	private String name;
	private String number;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
