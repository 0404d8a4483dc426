/*
 * Inflates w_title_bar into itself and caches its five child views in protected fields for
 * subclasses such as MyTitleBarView. The back view finishes the hosting Activity; the tabs are
 * plain Buttons whose text colour switches with their enabled state.
 */
package com.dalnenix.ioc.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnenix.ioc.R;
import com.dalnenix.util.DensityUtil;

/**
 * 标题栏：返回、标题，以及左右两个切换标签。标签初始可点；当前选中的标签由调用方设为不可点，
 * 以"选中"样式显示（背景与文字颜色都随 enabled 状态变化）。
 */
public class WuYeTitleBarView extends RelativeLayout {

	protected TextView mBack, mTitle;
	protected Button mTitleLeft, mTitleRight;
	protected ImageButton mBtnRight;

	public WuYeTitleBarView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.w_title_bar, this);
		// A background given in layout XML is already set by the super constructor, so the default
		// applies only when none was given.
		if (getBackground() == null) {
			setBackgroundResource(R.color.w_title_bg);
		}
		setMinimumHeight(DensityUtil.dip2px(context, 48));
		mBack = (TextView) findViewById(R.id.w_title_back);
		mTitle = (TextView) findViewById(R.id.w_title_text);
		mTitleLeft = (Button) findViewById(R.id.w_title_left);
		mTitleRight = (Button) findViewById(R.id.w_title_right);
		mBtnRight = (ImageButton) findViewById(R.id.w_title_btn_right);
		// State order matters: the disabled set {-state_enabled} is listed before the empty set,
		// which matches every state; reversed, all tabs would stay white.
		ColorStateList tabText = new ColorStateList(new int[][] { { -android.R.attr.state_enabled }, {} },
				new int[] { getResources().getColor(R.color.w_title_bg), getResources().getColor(R.color.w_white) });
		mTitleLeft.setTextColor(tabText);
		mTitleRight.setTextColor(tabText);
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a non-Activity context, such as the application, the back view does
				// nothing.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
	}

	/** 依次为 返回按钮、标题、左标签、右标签 的可见性 */
	public void setCommonTitle(int back, int title, int left, int right) {
		// Each argument takes a View visibility value such as View.VISIBLE or View.GONE.
		mBack.setVisibility(back);
		mTitle.setVisibility(title);
		mTitleLeft.setVisibility(left);
		mTitleRight.setVisibility(right);
	}

	public void setTitleLeft(int resId) {
		mTitleLeft.setText(resId);
	}

	public void setTitleRight(int resId) {
		mTitleRight.setText(resId);
	}

	public View getTitleLeft() {
		return mTitleLeft;
	}

	public View getTitleRight() {
		return mTitleRight;
	}
}
