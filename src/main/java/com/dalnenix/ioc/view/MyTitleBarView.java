/*
 * Title bar that exposes the inherited right image button: setBtnRight sets its drawable and shows
 * it, and a separate setter attaches its click listener.
 */
package com.dalnenix.ioc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 在 WuYeTitleBarView 的基础上多一个右侧图片按钮。
 */
public class MyTitleBarView extends WuYeTitleBarView {

	public MyTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBtnRight(int drawableId) {
		mBtnRight.setImageResource(drawableId);
		mBtnRight.setVisibility(View.VISIBLE);
	}

	public void setBtnRightOnclickListener(View.OnClickListener listener) {
		mBtnRight.setOnClickListener(listener);
	}
}
