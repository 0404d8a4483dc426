/*
 * Wraps error and Message strings with a data field that holds the lettered city lists; data is
 * null until set.
 */
package com.dalnenix.util;

public class Select_peccancy_citys_province_list {
	public String error;
	public String Message;

	public Select_peccancy_citys_province__list_result data;

}
