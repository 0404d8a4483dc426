/*
 * Current weather conditions as five strings, numbers included.
 */
package com.dalnenix.util;

/** 天气：当前实况 */
public class Select_winder_result_sk {
	public String temp;
	public String wind_direction;
	public String wind_strength;
	public String humidity;
	public String time;
}
