/*
 * Plain Button subclass with only the inflation constructor; it adds no behaviour of its own.
 */
package com.dalnenix.ioc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮（倒计时由所在页面自己的 CountDownTimer 处理）。
 */
public class TimeButton extends Button {
	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
