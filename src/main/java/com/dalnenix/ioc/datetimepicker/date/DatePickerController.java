/*
 * Declares what a date picker's parts can ask of their host: report year and day selections,
 * register change listeners, read the selection, year range and week start, and request vibration.
 */
package com.dalnenix.ioc.datetimepicker.date;

interface DatePickerController {

	public void onYearSelected(int year);

	public void onDayOfMonthSelected(int year, int month, int day);

	public void registerOnDateChangedListener(
			DatePickerDialog.OnDateChangedListener listener);

	public SimpleMonthAdapter.CalendarDay getSelectedDay();

	public int getMinYear();

	public int getMaxYear();
	
	public int getFirstDayOfWeek();
	
	public void tryVibrate();

}
