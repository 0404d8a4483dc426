package com.dalnenix.util;

/*此类用来管理天气的 天  */
public class select_winder_result_day {

	public String temperature;
	public String weather;
	public weather_id weather_id;
	public String wind;
	public String week;
	public String date;

	/**
	 * Inner class: a weather_id instance needs an enclosing select_winder_result_day.
	 */
	public class weather_id {
		public String fa;
		public String fb;
	}

}
