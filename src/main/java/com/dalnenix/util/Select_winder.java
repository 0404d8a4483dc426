/*
 * Top-level reply holding reason, resultcode and a Select_winder_result; error_code is an int and
 * reads 0 when never assigned.
 */
package com.dalnenix.util;

public class Select_winder {
	public int error_code;
	public String reason;
	public Select_winder_result result;
	public String resultcode;

}
