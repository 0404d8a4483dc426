package com.dalnenix.ioc.datetimepicker.date;

/**
 * 日期选择的数据类型；月份从 0 开始。
 */
public class SimpleMonthAdapter {

	public static class CalendarDay {
		int year;
		int month;
		int day;

		public CalendarDay(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}
	}
}
