/*
 * Today's weather: text fields, a nested weather_id object and several index strings; only
 * dressing has a separate advice field.
 */
package com.dalnenix.util;

/** 天气：今天 */
public class Select_winder_result_today {
	public String city;
	public String date_y;
	public String week;
	public String temperature;
	public String weather;
	public Select_winder_result_today_weather_id weather_id;
	public String wind;
	public String dressing_index;
	public String dressing_advice;
	public String uv_index;
	public String comfort_index;
	public String wash_index;
	public String travel_index;
	public String exercise_index;
	public String drying_index;
}
