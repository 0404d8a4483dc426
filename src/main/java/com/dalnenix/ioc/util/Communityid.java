/*
 * Holds two string values, toValue and changetime, each readable and writable through a getter and
 * setter.
 */
package com.dalnenix.ioc.util;

public class Communityid {
	public String toValue;
	public String changetime;

	public String getToValue() {
		return toValue;
	}

	public void setToValue(String toValue) {
		this.toValue = toValue;
	}

	public String getChangetime() {
		return changetime;
	}

	public void setChangetime(String changetime) {
		this.changetime = changetime;
	}

}
