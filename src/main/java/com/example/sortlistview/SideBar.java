/*
 * A View that adds nothing beyond the constructor that layout inflation calls.
 */
package com.example.sortlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** 通讯录右侧的字母索引条 */
public class SideBar extends View {

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
