/*
 * Shows the result of a shake draw as a full-width, centered popup. When the launching intent
 * carries a "picture" extra, it shows the prize image and title, and its buttons lead back to
 * YaoyiYaoActivity or on to MyGiftCoupon. Otherwise it sends the stored username to a credit
 * lookup service, and the callback fills in a no-prize message with the remaining points parsed
 * from the JSON reply. The fields hold the views and the parsed reply, so onCreate and that
 * callback share them.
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

import com.google.gson.Gson;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.PersonDat;
import com.dalnenix.ioc.view.ceshiDialog;
import com.squareup.picasso.Picasso;

import java.util.LinkedHashMap;

public class YaoyiyaoGiftActivity extends Activity {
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
		setContentView(R.layout.activity_yaoyiyaogift);

		Window window = getWindow();
		WindowManager.LayoutParams mParams = window.getAttributes();
		// A MATCH_PARENT width makes the popup-style window span the screen, and the gravity below
		// keeps it vertically centered.
		mParams.width = LayoutParams.MATCH_PARENT;
		window.setAttributes(mParams);
		getWindow().setGravity(Gravity.CENTER);
		tv1 = (TextView) findViewById(R.id.textv_title);
		tv2 = (TextView) findViewById(R.id.textv_title2);
		tv3 = (TextView) findViewById(R.id.textv_title3);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		btn1 = (Button) findViewById(R.id.btn_cancel);
		btn2 = (Button) findViewById(R.id.btn_confir);

		Bundle extras = getIntent().getExtras();
		// Falls back to an empty string when no username was ever saved under "user", and that
		// value is still sent as userid.
		username = getSharedPreferences("user", MODE_PRIVATE).getString("username", "");

		// The presence of the picture extra decides between the prize and no-prize layouts, so the
		// activity must be started with extras.
		if (extras.getString("picture") != null) {
			// Picasso shows the default avatar until the remote image arrives, and keeps it if
			// loading fails.
			Picasso.with(this).load(extras.getString("picture"))
					.placeholder(R.drawable.default_avatar).into(img1);
			tv1.setText("恭喜您中奖");
			tv2.setText(extras.getString("title"));

			btn1.setText("关闭");
			btn2.setText("我的奖卷");
			tv3.setText("请到我的奖卷中查看中奖信息");

			btn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// finish only marks the activity to close, so the startActivity below still
					// runs and returns the user to the shake screen.
					finish();
					startActivity(new Intent(YaoyiyaoGiftActivity.this,
							YaoyiYaoActivity.class));
				}
			});
			btn2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the shake screen through its static instance before opening the
					// coupon list, while this popup is left open.
					YaoyiYaoActivity.instance.finish();
					startActivity(new Intent(YaoyiyaoGiftActivity.this,
							MyGiftCoupon.class));
				}
			});

		} else {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("userid", username);

			AjaxCallBack callBack = new AjaxCallBack() {
				@Override
				public void callBack(ResponseEntity entity) {
					String content = entity.getContentAsString();
					// A null body is treated as a failed points query and shown in a dialog,
					// leaving the no-prize fields unset.
					if (content == null) {
						dialog = new ceshiDialog(YaoyiyaoGiftActivity.this,
								"查询积分失败",
								new ceshiDialog.BBDialogBtnClickListener() {
									@Override
									public void cancelBtnOnClick(View v) {
										dialog.dismiss();
									}
								});
						dialog.show();
						// Lets a tap outside close the dialog, in addition to its cancel button.
						dialog.setCanceledOnTouchOutside(true);
					} else {
						Gson gson = new Gson();
						// The reply's data field holds the remaining points as a string, which is
						// shown unchanged after the "剩余积分：" prefix.
						result = gson.fromJson(content, PersonDat.class);
						wodejifen = result.data;

						tv1.setText("抱歉，您未中奖");
						img1.setBackgroundResource(R.drawable.breakheart);
						// Hides the second image, so only the broken-heart picture remains in this
						// layout.
						img2.setVisibility(View.GONE);
						btn1.setText("关闭");
						btn2.setText("继续");
						tv3.setText("剩余积分：" + wodejifen + "分");
					}
				}

				@Override
				public boolean stop() {
					return false;
				}
			};
			FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/business/selectallcredit",
					params, callBack);
			// Both buttons act the same in the no-prize case: they reopen the shake screen and
			// close this popup.
			btn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(YaoyiyaoGiftActivity.this,
							YaoyiYaoActivity.class));
					finish();
				}
			});
			btn2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(YaoyiyaoGiftActivity.this,
							YaoyiYaoActivity.class));
					finish();
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key first opens the shake screen, then the default handling in super closes
			// this popup.
			this.startActivity(new Intent(this, YaoyiYaoActivity.class));
		}
		return super.onKeyDown(keyCode, event);
	}
}
