/*
 * Reply holder with just error and message strings.
 */
package com.dalnenix.ioc.util;

public class AddCommunity {
	public String error;
	public String message;
}
