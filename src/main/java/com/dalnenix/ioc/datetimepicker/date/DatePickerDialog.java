/*
 * newInstance stores the start date, callback and vibrate flag; the setters adjust the year range
 * and close-on-tap. onCreateDialog builds a DatePicker bounded by that range, widened to include
 * the start date, inside an AlertDialog. dateSet reports the picker's current date to the
 * callback, either from "确定" or from a change when close-on-tap is on.
 */
package com.dalnenix.ioc.datetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 日期选择对话框（内含系统 DatePicker），点"确定"回调 onDateSet，月份从 0 开始。
 */
public class DatePickerDialog extends DialogFragment {

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	/**
	 * An empty interface with no methods.
	 */
	public interface OnDateChangedListener {
	}

	private OnDateSetListener mCallBack;
	private int mYear, mMonth, mDay;
	/**
	 * The default range is 1900 to 2100.
	 */
	private int mMinYear = 1900, mMaxYear = 2100;
	private boolean mVibrate, mCloseOnSingleTapDay;

	public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, boolean vibrate) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.mCallBack = callBack;
		dialog.mYear = year;
		dialog.mMonth = monthOfYear;
		dialog.mDay = dayOfMonth;
		dialog.mVibrate = vibrate;
		return dialog;
	}

	public void setVibrate(boolean vibrate) {
		mVibrate = vibrate;
	}

	public void setYearRange(int minYear, int maxYear) {
		mMinYear = minYear;
		mMaxYear = maxYear;
	}

	public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay) {
		mCloseOnSingleTapDay = closeOnSingleTapDay;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final DatePicker picker = new DatePicker(getActivity());
		Calendar c = Calendar.getInstance();
		// clear() zeroes the time fields, so the lower bound is midnight on 1 January.
		c.clear();
		// 年份范围至少包含初始日期（调用方给的上限 2015 早于今年）
		c.set(Math.min(mMinYear, mYear), 0, 1);
		picker.setMinDate(c.getTimeInMillis());
		// Month 11 is December, since Calendar months start at 0.
		c.set(Math.max(mMaxYear, mYear), 11, 31);
		picker.setMaxDate(c.getTimeInMillis());
		picker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// A 5 ms buzz on every change to the date.
				if (mVibrate) {
					((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(5);
				}
				// With close-on-tap, any change, a year or month scroll included, reports the date
				// and closes the dialog.
				if (mCloseOnSingleTapDay) {
					dateSet(picker);
					dismiss();
				}
			}
		});
		return new AlertDialog.Builder(getActivity()).setView(picker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dateSet(picker);
					}
				}).setNegativeButton("取消", null).create();
	}

	private void dateSet(DatePicker picker) {
		// With no callback the chosen date is simply dropped.
		if (mCallBack != null) {
			mCallBack.onDateSet(this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		}
	}
}
