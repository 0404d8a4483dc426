package com.dalnenix.ioc.util;

/**
 * Reply holder whose data field is a single string.
 */
public class PersonDat {
	public String error;
	public String message;
	public String data;
}
