/*
 * Top of a chain: result points to a Select_peccancy_citys_province_list, whose data holds the A
 * to Z lists.
 */
package com.dalnenix.util;

public class Select_peccancy_citys {
	public String error_code;
	public String reason;
	public Select_peccancy_citys_province_list result;
	public String resultcode;

}
