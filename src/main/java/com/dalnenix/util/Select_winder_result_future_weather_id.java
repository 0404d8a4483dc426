/*
 * Plain holder of two public String fields, fa and fb, with no behaviour.
 */
package com.dalnenix.util;

public class Select_winder_result_future_weather_id {
	public String fa;
	public String fb;
}
