/*
 * Holds one entry's string fields plus a weather_id object; the field shares its type's name, and
 * because that class is inner, building one needs an enclosing instance.
 */
package com.dalnenix.util;

public class Select_winder_result_future {
	public String temperature;
	public String weather;
	public weather_id weather_id;
	public String wind;
	public String week;
	public String date;

	public class weather_id {
		public String fa;
		public String fb;
	}

}
