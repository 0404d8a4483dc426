package com.dalnenix.util;

/*此类用来管理天气的 天  */
public class select_winder_result_day {

	public String temperature;
	public String weather;
	public nihao weather_id;
	public String wind;
	public String week;
	public String date;

	/**
	 * Inner class: a nihao instance needs an enclosing select_winder_result_day.
	 */
	public class nihao {
		public String fa;
		public String fb;
	}

}
