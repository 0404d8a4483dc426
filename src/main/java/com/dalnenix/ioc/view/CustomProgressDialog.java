/*
 * Title-less waiting dialog built from w_progress_dialog; setMessage returns the dialog for
 * chaining, as in createDialog(ctx).setMessage(text).show().
 */
package com.dalnenix.ioc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.dalnenix.ioc.R;

/**
 * 转圈 + 提示文字的等待框。
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.w_progress_dialog);
		// Outside taps do not dismiss it, but the back key still cancels, because Dialog is
		// cancelable by default.
		setCanceledOnTouchOutside(false);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public CustomProgressDialog setMessage(String message) {
		((TextView) findViewById(R.id.w_progress_msg)).setText(message);
		return this;
	}
}
