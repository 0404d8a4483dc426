/*
 * Shows a full-width, centered popup after a points exchange. One button closes it; the other
 * opens MyGiftCoupon and then closes it. Any key press also closes it.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenix.ioc.R;
import com.dalnenix.ioc.util.PersonDat;
import com.dalnenix.ioc.view.ceshiDialog;

public class jifenduihuanGiftActivity extends Activity {
	TextView tv1, tv2, tv3;
	ImageView img1, img2;
	String username;
	PersonDat result;
	String wodejifen;
	Button btn1, btn2;
	ceshiDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifenduihuan);

		Window window = getWindow();
		WindowManager.LayoutParams mParams = window.getAttributes();
		// Stretches the window to the full screen width, and the gravity below centers it
		// vertically.
		mParams.width = LayoutParams.MATCH_PARENT;
		window.setAttributes(mParams);
		getWindow().setGravity(Gravity.CENTER);
		tv1 = (TextView) findViewById(R.id.textv_title);
		btn1 = (Button) findViewById(R.id.btn_cancel2222);
		btn2 = (Button) findViewById(R.id.btn_confir2222);

		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the coupon list before finishing, so this popup is gone when the user
				// backs out of that list.
				startActivity(new Intent(jifenduihuanGiftActivity.this,
						MyGiftCoupon.class));
				finish();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key closes the popup, not only back. Returning false reports the event as not
		// handled.
		finish();
		return false;
	}
}
