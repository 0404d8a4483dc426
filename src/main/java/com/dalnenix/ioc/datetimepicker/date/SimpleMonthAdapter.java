/*
 * A container for the empty nested CalendarDay class; neither type has members.
 */
package com.dalnenix.ioc.datetimepicker.date;

/**
 * 日期选择的数据类型。
 */
public class SimpleMonthAdapter {

	public static class CalendarDay {
	}
}
