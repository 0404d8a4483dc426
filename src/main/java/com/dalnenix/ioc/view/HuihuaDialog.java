/*
 * Shows a titled, non-cancelable dialog with three buttons, optionally relabeling the first two,
 * and reports each press to a listener before dismissing itself. Three constructors store the
 * title and listener, plus either a flag or two label strings. onCreate inflates the layout, then
 * initData applies labels and title and attaches this dialog as click handler. Each button maps to
 * one listener callback.
 */
package com.dalnenix.ioc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalnenix.ioc.R;

public class HuihuaDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private DialogBtnClickListener listener;
	private Button btn_del_huihua,btn_qk_jilu,btn_huihua_cancel;
	private TextView tv;
	/**
	 * Optional labels for the first two buttons; only the constructor taking two extra strings
	 * sets them, otherwise they stay null.
	 */
	String one;
	String two;
	
	private String title;
	private Boolean flag;
	/**
	 * Leaves one, two and flag null, so the layout's own button labels are shown.
	 */
	public HuihuaDialog(Context context,String title,
						 DialogBtnClickListener dialogBtnClickListener) {
		super(context, R.style.MyhuihuaDialog);
		this.context = context;
		this.title=title;
		this.listener = dialogBtnClickListener;
	}
	
	/**
	 * Same as the basic constructor but also keeps flag; button labels stay those of the layout.
	 */
	public HuihuaDialog(Context context,String title,
			 DialogBtnClickListener dialogBtnClickListener,Boolean flag) {
		super(context, R.style.MyhuihuaDialog);
		this.context = context;
		this.title=title;
		this.flag=flag;
		this.listener = dialogBtnClickListener;
	}

	/**
	 * Custom labels: with one set to Delete and two null, the first button reads Delete and the
	 * second keeps its layout label.
	 */
	public HuihuaDialog(Context context,
			String title, String one,String two,
			 DialogBtnClickListener dialogBtnClickListener) {
		super(context, R.style.MyhuihuaDialog);
		this.context = context;
		this.title=title;
		this.listener = dialogBtnClickListener;
		this.one=one;
		this.two=two;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be found before initData sets text and listeners on them.
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.zuijinhuihua);
		btn_del_huihua=(Button) findViewById(R.id.btn_del_huihua);
		btn_qk_jilu=(Button) findViewById(R.id.btn_qk_jilu);
		btn_huihua_cancel=(Button) findViewById(R.id.btn_huihua_cancel);
		tv=(TextView) findViewById(R.id.huihua_textv_title);
	}

	private void initData() {
		// Runs for every constructor; a null one or two keeps the layout's button label.
		if (one != null) {
			btn_del_huihua.setText(one);
		}
		if (two != null) {
			btn_qk_jilu.setText(two);
		}
		tv.setText(title);
		// Only the three buttons close the dialog; back presses and outside taps are ignored.
		setCancelable(false);
		btn_del_huihua.setOnClickListener(this);
		btn_qk_jilu.setOnClickListener(this);
		btn_huihua_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_del_huihua:
			listener.delhuihuaBtnOnClick(v);
			dismiss();
			break;	
		case R.id.btn_qk_jilu:
			listener.qkjiluBtnOnClick(v);
			dismiss();
			break;
		case R.id.btn_huihua_cancel:
			listener.cancelBtnOnClick(v);
			dismiss();
			break;	
		default:
			break;
		}
	}
	/**
	 * A separate type from ContactDialog's interface of the same shape, so one class serves both
	 * only by implementing each.
	 */
	public interface DialogBtnClickListener {
		 abstract void delhuihuaBtnOnClick(View v);
		 abstract void qkjiluBtnOnClick(View v);
		 abstract void cancelBtnOnClick(View v);
	}
}
