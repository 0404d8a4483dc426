/*
 * Groups reason, resultcode and a Select_delivery_result_list result; every field is null until
 * set.
 */
package com.dalnenix.util;

public class Select_delivery_result {
	public String reason;
	public Select_delivery_result_list result;
	public String resultcode;

}
