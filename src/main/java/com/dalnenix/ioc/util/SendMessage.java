package com.dalnenix.ioc.util;

/**
 * Two-string reply holder: error plus message, no data field.
 */
public class SendMessage {
	public String error;
	public String message;
}
