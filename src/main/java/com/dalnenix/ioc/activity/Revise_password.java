/*
 * Takes a new password twice for the number passed as "key2", checks it with isPassword, and posts
 * it with the number to pwupdate. A focus listener checks the first field as soon as it loses
 * focus, and the finish button runs every check again, in order, before sending. A reply whose
 * PersonDat error is "1" opens LoginActivity with the number as "key3" and closes this screen; any
 * other value shows a toast. The back key opens a MyDialog confirmation, whose confirm button
 * finishes the activity.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.dialog.MyDialog;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.PersonDat;
import com.dalnenix.ioc.view.ceshiDialog;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Revise_password extends Activity {
	String password, password2, password3;
	private Button finish;
	private EditText passWd, passWd2;
	private EditText userid;
	Animation shakeAnim;
	private Context mContext;
	MyDialog myDialog;
	ceshiDialog dialog;
	TextView textView;
	String telNum,judge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before content is set, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_pas);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_dingwei);
		telNum=getIntent().getStringExtra("key2");


		passWd = (EditText) findViewById(R.id.revise_password);
		passWd2 = (EditText) findViewById(R.id.revise_password2);

		finish = (Button) findViewById(R.id.revise_password_finish);
		textView = (TextView) findViewById(R.id.dingwei_title);
		textView.setText("重置密码");

		mContext = this;

		// 通过loadAnimation的静态方法获取Animation对象
		shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_x);

		// After 200 ms, on the Timer's thread, opens the soft keyboard for the first password
		// field.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				inputManager.showSoftInput(passWd, 0);

			}

		}, 200);

		// Both fields are read on every focus change, but checks run only when the first field
		// loses focus: an empty field shakes, and a non-empty value that fails isPassword opens a
		// dialog.
		passWd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				password = passWd.getText().toString().trim();
				password2 = passWd2.getText().toString().trim();
				if (!hasFocus) {
					// 此处为失去焦点时的处理内容
					if (!isPassword(password)) {

						if (password.isEmpty()) {

							Animation shakeAnim = AnimationUtils
									.loadAnimation(mContext, R.anim.shake_x);
							passWd.startAnimation(shakeAnim);
						} else {
							dialog = new ceshiDialog(Revise_password.this, "网络连接错误" ,
									new ceshiDialog.BBDialogBtnClickListener() {

										@Override
										public void cancelBtnOnClick(View view) {
											dialog.dismiss();
										}
									});
							dialog.show();
							dialog.setCanceledOnTouchOutside(true);

						}
					}

				}
			}
		});
		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: empty first field,
				// isPassword, empty confirmation, then a mismatch, which shows nothing at all.
				password = passWd.getText().toString().trim();
				password2 = passWd2.getText().toString().trim();
				if (password.isEmpty()) {
					Animation shakeAnim = AnimationUtils.loadAnimation(
							mContext, R.anim.shake_x);
					passWd.startAnimation(shakeAnim);
				} else if (!isPassword(password)) {
					dialog = new ceshiDialog(Revise_password.this, "网络连接错误" ,
							new ceshiDialog.BBDialogBtnClickListener() {

								@Override
								public void cancelBtnOnClick(View view) {
									dialog.dismiss();
								}
							});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
				} else if (password2.isEmpty()) {
					Animation shakeAnim = AnimationUtils.loadAnimation(
							mContext, R.anim.shake_x);
					passWd2.startAnimation(shakeAnim);
				} else if (!password2.equals(password)) {
					// 两次输入的密码不一致时不做处理
				} else {


							// Reached only when both fields are non-empty, valid and equal, so
							// sending password2 sends the same value as password.
							LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
							map.put("telphone",telNum);
							map.put("password", password2);
							AjaxCallBack back = new AjaxCallBack() {

								@SuppressWarnings("static-access")
								@Override
								public void callBack(ResponseEntity entity) {

									String str = entity.getContentAsString();
									if (str == null) {
										dialog = new ceshiDialog(Revise_password.this,
												"网络连接错误",
												new ceshiDialog.BBDialogBtnClickListener() {

													@Override
													public void cancelBtnOnClick(
															View view) {
														dialog.dismiss();
													}
												});
										dialog.show();
										dialog.setCanceledOnTouchOutside(true);
										return;
									} else {


										Gson json = new Gson();
										PersonDat p = json.fromJson(str,PersonDat.class);

										// "1" means the update was accepted: the number goes to
										// LoginActivity as key3 and this screen finishes; any
										// other value shows a short toast.
										if (p.error.equals("1")) {


											Intent intent = new Intent(Revise_password.this,
													LoginActivity.class);
											intent.putExtra("key3", telNum);
											startActivity(intent);
											finish();
										} else {
											Toast.makeText(Revise_password.this,"用户名已存在",Toast.LENGTH_SHORT).show();
										}
									}
								}

								@Override
								public boolean stop() {
									return false;
								}
							};
							FastHttp.ajax("http://203.0.113.1:8080/SQYHServers/user/pwupdate", map, back);

				}

			}
		});
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Accepts 6 to 18 characters, excluding line breaks because . does not match them. The value
	 * must also contain a digit and a non-digit, or a letter and a non-letter. For example,
	 * "abc123" and "abc!!!" pass, "123456" and "abcdef" fail, and "ab1" fails on length; null or
	 * empty input returns false before the regex runs.
	 */
	public static boolean isPassword(String password) {
		// 校验密码：6到18位
		String passRegex = "((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{6,18}$";

		if (TextUtils.isEmpty(password))
			return false;
		else
			return password.matches(passRegex);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Each back press opens the exit confirmation instead of closing the screen directly.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			showTextView();
		}
		return false;
	}

	/**
	 * Inflates the textview layout, sets the question text, and wraps it in a MyDialog titled "提示"
	 * whose click listener finishes the activity.
	 */
	private void showTextView() {
		View v = LayoutInflater.from(this)
				.inflate(R.layout.textview, null);
		TextView dialogText = (TextView) v.findViewById(R.id.textv_content);
		dialogText.setText("您确定退出吗？");
		myDialog=new MyDialog(this, "提示", v, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		myDialog.show();
		// With outside-touch cancel disabled, a tap outside the dialog does not dismiss the exit
		// prompt.
		myDialog.setCanceledOnTouchOutside(false);
	}
}
