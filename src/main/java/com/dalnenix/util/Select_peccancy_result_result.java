/*
 * Pairs resultcode and reason with one Select_peccancy_result_result_result, which is null until
 * assigned.
 */
package com.dalnenix.util;

public class Select_peccancy_result_result {

	public Select_peccancy_result_result_result result;
	public String resultcode;
	public String reason;

}
