/*
 * Holds two public String fields, fa and fb, both null until assigned.
 */
package com.dalnenix.util;

public class Select_winder_result_today_weather_id {

	public String fa;
	public String fb;
}
