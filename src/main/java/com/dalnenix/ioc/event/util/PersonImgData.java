/*
 * Reply holder with error, message and a single string data field.
 */
package com.dalnenix.ioc.event.util;

public class PersonImgData {
	public String error;
	public String message;
	public String data;
}
