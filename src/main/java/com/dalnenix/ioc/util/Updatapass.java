package com.dalnenix.ioc.util;

/**
 * Reply object limited to error and message text fields.
 */
public class Updatapass {
	public String error;
	public String message;
}
