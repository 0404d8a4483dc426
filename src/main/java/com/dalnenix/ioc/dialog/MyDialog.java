/*
 * Inflates w_dialog without a window title, fills the title text and the content container, and
 * wires both buttons; only the cancel button's handler is set up here.
 */
package com.dalnenix.ioc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dalnenix.ioc.R;

/**
 * 标题 + 内容 + 确定/取消。确定只调用 ok（由调用方决定是否关闭），取消直接关闭。
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, String title, View content, View.OnClickListener ok) {
		super(context);
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.w_dialog);
		((TextView) findViewById(R.id.w_dialog_title)).setText(title);
		((ViewGroup) findViewById(R.id.w_dialog_content)).addView(content);
		findViewById(R.id.w_dialog_ok).setOnClickListener(ok);
		findViewById(R.id.w_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
