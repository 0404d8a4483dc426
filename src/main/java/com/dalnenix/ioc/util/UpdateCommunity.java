package com.dalnenix.ioc.util;

/**
 * Minimal reply type: only the error and message strings.
 */
public class UpdateCommunity {
	public String error;
	public String message;
}
