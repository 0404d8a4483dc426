/*
 * A non-cancellable dialog showing a given title and one cancel button; a click on it calls the
 * listener's cancelBtnOnClick and then dismisses the dialog.
 */
package com.dalnenix.ioc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalnenix.ioc.R;

public class ceshiDialog extends Dialog implements View.OnClickListener {

	private BBDialogBtnClickListener listener;

	private Button btn_huihua_cancel;

	private String title;

	private Context context;

	private TextView tv;

	String one, two;

	private Boolean boolean2;

	public ceshiDialog(Context context, String title,
			BBDialogBtnClickListener dialogBtnClickListener) {
		super(context, R.style.MyhuihuaDialog);

		this.context = context;

		this.title = title;
		this.listener = dialogBtnClickListener;

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.zuijinhuihua2);
		btn_huihua_cancel = (Button) findViewById(R.id.btn_huihua_cancel);
		tv = (TextView) findViewById(R.id.huihua_textv_title);

	}

	private void initData() {
		tv.setText(title);
		// Back presses and outside touches cannot close it, so the cancel button is the only way
		// out.
		setCancelable(false);
		btn_huihua_cancel.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_huihua_cancel:
			// The listener passed to the constructor must be non-null, and it runs before dismiss.
			listener.cancelBtnOnClick(v);
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface BBDialogBtnClickListener {

		/** 取消消息按钮被单击的处理方式 */
		public void cancelBtnOnClick(View v);
	}
}
