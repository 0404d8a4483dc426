package com.dalnenix.ioc.util;

/**
 * Result holder carrying just an error string and a message string.
 */
public class CommunityGood {
	public String error;
	public String message;
}
