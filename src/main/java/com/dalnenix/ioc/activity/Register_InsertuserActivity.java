/*
 * Screen that collects a username, a password and its confirmation, checks them against regular
 * expressions, and submits them with the phone number passed in by the previous screen. onCreate
 * wires the views, reads the intent extras into fields, and installs a focus listener on the
 * password box and a click listener on the finish button. Both listeners reread the three text
 * boxes into the username and password fields before checking. Validation results and server
 * replies are shown through ceshiDialog or MyDialog instances stored in the dialog and myDialog
 * fields, whose button handlers dismiss them by reading those fields back. Touches outside a
 * focused EditText hide the soft keyboard, and the back key opens an exit confirmation.
 */
package com.dalnenix.ioc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class Register_InsertuserActivity extends Activity {
	private EditText userid;
	private EditText passWd;
	private Button finish;
	private Context mContext;
	String username;
	String password;
	String password_reg;
	/**
	 * Read from the "reg_findpa_key2" extra; the finish button only submits when it equals "0".
	 */
	String judge;
	/**
	 * Phone number from the "key2" extra, sent as "telphone" and forwarded to LoginActivity as
	 * "key3" after a successful registration.
	 */
	String telNum;
	MyDialog myDialog;
	/**
	 * Holds the most recently created ceshiDialog; each button handler calls dismiss through this
	 * field, so it must point at the dialog that is showing.
	 */
	ceshiDialog dialog;
	TextView textView;

	Animation shakeAnim;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_register3);
		getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
						R.layout.titlebar_dingwei);

		mContext = this;
		passWd = (EditText) findViewById(R.id.reg3_password);
		passWd2 = (EditText) findViewById(R.id.reg3_confirm_password);
		userid = (EditText) findViewById(R.id.reg3_confirm_userid);
		textView = (TextView) findViewById(R.id.dingwei_title);
		textView.setText("设置账户");
		finish = (Button) findViewById(R.id.reg3_finish);
		Intent intent2 = getIntent();
		telNum = intent2.getStringExtra("key2");
		judge = intent2.getStringExtra("reg_findpa_key2");

		// //////弹出软键盘//////
		passWd.setFocusable(true);
		// After a 200 ms delay the timer task toggles the soft keyboard and asks to show it for
		// the password box.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				imm.showSoftInput(passWd, 0);
			}
		}, 200);
		// //////弹出软键盘//////
		// /////失去焦点判断密码格式是否正确//////////
		passWd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				password = passWd.getText().toString().trim();
				password_reg = passWd2.getText().toString().trim();
				username = userid.getText().toString().trim();

				// Checks only when the password box loses focus: a valid password passes silently,
				// an empty one shakes the box, and any other invalid text opens the format-error
				// dialog, which clears the box when its button is pressed.
				if (!hasFocus) {
					if (isPassword(password)) {

					} else {
						if (password.isEmpty()) {
							Animation shakeAnim = AnimationUtils
									.loadAnimation(mContext, R.anim.shake_x);
							passWd.startAnimation(shakeAnim);
						} else
							worrypassword1();
					}
				}
			}
		});
		// ////////////////监听按钮/////////////
		finish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				password = passWd.getText().toString().trim();
				password_reg = passWd2.getText().toString().trim();
				username = userid.getText().toString().trim();
				// Checks run in the order username, password, confirmation; the first failure
				// shows its own dialog whose button clears only that field, and nothing is sent
				// unless all three pass. Example: username "user01", password "abc123" and
				// confirmation "abc123" reach the request.
				if (judge.equals("0")) {
					if (isUSERID(username)) {
						if (isPassword(password)&&!password.equals("")&&password!=null) {
							if (password_reg.equals(password)&&!password_reg.equals("")&&password_reg!=null) {
								// // 注册请求//
								LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
								map.put("telphone", telNum);
								map.put("password", password_reg);
								map.put("username", username);
								AjaxCallBack callBack = new AjaxCallBack() {
									@Override
									public void callBack(
											ResponseEntity responseEntity) {

										String result1 = responseEntity
												.getContentAsString();
										try {
											// A null body is reported as a network connection
											// error, and the form is left as it is.
											if (result1 == null) {
												dialog = new ceshiDialog(
														Register_InsertuserActivity.this,
														"网络连接错误",
														new ceshiDialog.BBDialogBtnClickListener() {
															@Override
															public void cancelBtnOnClick(
																	View v) {
																dialog.dismiss();
															}
														});
												dialog.show();
												dialog.setCanceledOnTouchOutside(true);
											} else {
												Gson gson = new Gson();
												PersonDat result = gson.fromJson(
														result1,
														PersonDat.class);
												// An error value of "1" is treated as success: the
												// dialog's button opens LoginActivity with the phone
												// number under "key3" and closes this screen. Any
												// other value shows the server message and clears
												// the username box.
												if (result.error.equals("1")) {
													dialog = new ceshiDialog(
															Register_InsertuserActivity.this,
															result.message,
															new ceshiDialog.BBDialogBtnClickListener() {
																public void cancelBtnOnClick(
																		View v) {
																	Intent intent = new Intent(
																			Register_InsertuserActivity.this,
																			LoginActivity.class);
																	intent.putExtra(
																			"key3",
																			telNum);
																	startActivity(intent);
																	finish();
																}
															});
													dialog.show();
													dialog.setCanceledOnTouchOutside(true);
												} else {
													dialog = new ceshiDialog(
															Register_InsertuserActivity.this,
															result.message,
															new ceshiDialog.BBDialogBtnClickListener() {
																@Override
																public void cancelBtnOnClick(
																		View v) {
																	dialog.dismiss();
																	userid.setText("");
																}
															});
													dialog.show();
													dialog.setCanceledOnTouchOutside(true);
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
											Intent intent = new Intent(
													Register_InsertuserActivity.this,
													LoginActivity.class);
											startActivity(intent);
											finish();
										}
									}

									@Override
									public boolean stop() {
										return false;
									}

								};
								FastHttp.ajax(
										"http://203.0.113.10:8080/SQYHServers/user/insertuser",
										map, callBack);

								// //////请求结束
							} else {
								dialog = new ceshiDialog(
										Register_InsertuserActivity.this,
										"两次密码不一致", new ceshiDialog.BBDialogBtnClickListener() {
											@Override
											public void cancelBtnOnClick(
													View v) {
												dialog.dismiss();
												passWd2.setText("");
											}
										});
								dialog.show();
								// Unlike the server-reply dialogs, validation dialogs are not
								// closed by tapping outside, so the user presses the button that
								// clears the field.
								dialog.setCanceledOnTouchOutside(false);
							}
						} else {
							dialog = new ceshiDialog(
									Register_InsertuserActivity.this, "密码格式错误",
									new ceshiDialog.BBDialogBtnClickListener() {
										@Override
										public void cancelBtnOnClick(View v) {
											dialog.dismiss();
											passWd.setText("");
										}
									});
							dialog.show();
							dialog.setCanceledOnTouchOutside(false);
						}
					} else {
						dialog = new ceshiDialog(
								Register_InsertuserActivity.this, "用户名格式错误",
								new ceshiDialog.BBDialogBtnClickListener() {
									@Override
									public void cancelBtnOnClick(View v) {
										dialog.dismiss();
										userid.setText("");
									}
								});
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
					}
				}

			}
		});
		// ////////////////监听按钮/////////////

	}

	// //////////点击返回箭头///////////
	public void back(View view) {
		finish();
	}

	// //////////点击返回箭头///////////

	// //监听触屏，隐藏软键盘//////
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is examined, and every event is still passed to super so the touched
		// view receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when the focused view is an EditText and the touch lies outside its
		// rectangle in the window. Edges count as outside because the comparisons are strict.
		// Example: a box at left 20, top 100, 200 wide and 50 high gives right 220 and bottom 150,
		// so a touch at (100, 130) keeps the keyboard and one at (100, 200) hides it.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void hideSoftInput(IBinder token) {
		// A null token is skipped.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// //监听触屏，隐藏软键盘//////

	// //密码格式正则，6-18位，需同时含数字和非数字，或字母和非字母//////
	public static boolean isPassword(String password) {
		// The lookahead group requires a digit together with a non-digit, or a letter together
		// with a non-letter, anywhere in the string, and ^.{6,18}$ bounds the length. Example:
		// "abc123" matches, while "abcdef" and "123456" fail because each lacks the second kind of
		// character.
		String passRegex = "((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{6,18}$";
		// Empty or null input returns false before matching.
		if (TextUtils.isEmpty(password))
			return false;
		else
			return password.matches(passRegex);
	}

	// //用户名正则，6-16位字母数字或6-18位中文//////
	public static boolean isUSERID(String mobiles) {
		// Accepts either 6 to 16 ASCII letters or digits, or 6 to 18 characters in the CJK range
		// U+4E00 to U+9FA5. Mixing the two sets or adding symbols fails, so "user01" passes and
		// "user_01" does not.
		String telRegex = "(^[A-Za-z0-9]{6,16}$)|(^[\u4e00-\u9fa5]{6,18}$)";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the exit confirmation; the method returns false for every key and
		// does not call super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showTextView();
		}
		
		return false;
	}

	// //////////////////////提示密码不正确///////////
	private void worrypassword1() {
		// Builds the message view from R.layout.textview and shows it in a MyDialog whose button
		// clears the password box.
		View textEntryView = LayoutInflater.from(Register_InsertuserActivity.this)
				.inflate(R.layout.textview, null);
		TextView mPhoneTV = (TextView) textEntryView
				.findViewById(R.id.textv_content);
		mPhoneTV.setText("密码格式错误");
		myDialog = new MyDialog(Register_InsertuserActivity.this, "提示", textEntryView,
				new View.OnClickListener() {
					public void onClick(View arg0) {
						myDialog.dismiss();
						passWd.setText("");
					}
				});
		myDialog.show();
	}

	// //////////////////////两次密码不一致///////////
	private void worrypassword2() {
		// Same dialog layout as worrypassword1, but its button clears the confirmation box
		// instead.
		View textEntryView = LayoutInflater.from(Register_InsertuserActivity.this)
				.inflate(R.layout.textview, null);
		TextView mPhoneTV = (TextView) textEntryView
				.findViewById(R.id.textv_content);
		mPhoneTV.setText("两次密码不一致");
		myDialog = new MyDialog(Register_InsertuserActivity.this, "提示", textEntryView,
				new View.OnClickListener() {
					public void onClick(View arg0) {
						myDialog.dismiss();
						passWd2.setText("");
					}
				});
		myDialog.show();
	}

	// /////////////点返回按钮显示提示//////

	private void showTextView() {
		View textEntryView = LayoutInflater.from(Register_InsertuserActivity.this)
				.inflate(R.layout.textview, null);
		TextView mPhoneTV = (TextView) textEntryView
				.findViewById(R.id.textv_content);
		mPhoneTV.setText("您确定退出吗？");
		// The dialog's button finishes the activity, and tapping outside does not close it.
		myDialog = new MyDialog(Register_InsertuserActivity.this, "提示", textEntryView,
				new View.OnClickListener() {
					public void onClick(View arg0) {
						finish();
					}
				});
		myDialog.show();
		myDialog.setCanceledOnTouchOutside(false);
	}

	// //////////////点返回按钮显示提示//////

	// /////////点击确定回到登录界面
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// BUTTON_POSITIVE opens LoginActivity and closes this screen; BUTTON_NEGATIVE does
			// nothing.
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				Intent intent = new Intent();
				intent.setClass(Register_InsertuserActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}
		}

	};
	/**
	 * Declared here but assigned in onCreate with the other views. It holds the confirmation
	 * password, which both listeners read and the mismatch dialog clears.
	 */
	private EditText passWd2;

}
