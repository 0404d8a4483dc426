package com.dalnenix.ioc.util;

/**
 * Holds an error string and a message string for one reply.
 */
public class Tuijian {
	public String error;
	public String message;
}
