package com.dalnenix.ioc.util;

/**
 * Reply with two string fields, error and message, and nothing else.
 */
public class CommunityUnGood {
	public String error;
	public String message;
}
