/*
 * Bare View subclass with only the context-and-attributes constructor, usable from layout XML.
 */
package com.dalnenix.ioc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮控件（滚轮监听的参数类型）
 */
public class WheelView extends View {
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
