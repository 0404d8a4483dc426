/*
 * Registration entry page: takes a phone number, checks its format locally, then asks the server
 * through PhoneVerify whether it may be used. An empty or malformed number, or a server error of
 * "0", shakes the field and shows a dialog; any other reply opens Register_TockenVeriftyActivity
 * with the number and flag "0" and closes this page. The submit button has its own listener, while
 * the activity-level onClick handles only the agreement link, which opens WebViewActivity with a
 * URL and a title.
 */
package com.dalnenix.ioc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.PersonDat;
import com.dalnenix.ioc.view.ceshiDialog;
import com.dalnenix.util.CoderBase;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面
 */

public class RegisterActivity extends Activity implements View.OnClickListener {

	Button back;
	TextView textView;
	private Button finish;
	private EditText userphone;
	String num;
	private Context mContext;
	TextView agreement_text;
	CoderBase coderBase;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but before setContentView, which the custom title requires.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_register1);
		// 自定义标题
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_dingwei);
		mContext = this;
		userphone = (EditText) findViewById(R.id.userphone);
		finish = (Button) findViewById(R.id.register_code_sigin);
		agreement_text=(TextView)findViewById(R.id.agreement_text);
		agreement_text.setOnClickListener(this);
		textView = (TextView) findViewById(R.id.dingwei_title);
		textView.setText("注册");
		coderBase = new CoderBase();
		// 设置软键盘打开
		Timer timer = new Timer();
		// Runs once, 200 ms later, on the Timer's thread and targets the phone field.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// 调用toggleSoftInput()方法时，若软键盘没有打开，通过这个控制软键盘的开关是打开状态；若软键盘已打开，同一个方法控制软键盘的开关是关闭状态。
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				inputManager.showSoftInput(userphone, 0);
			}
		}, 200);

		// register_code_sigin is the only view given this listener, so the default case is not
		// reached from it.
		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.register_code_sigin:
					num = userphone.getText().toString().trim();
					// Empty input gets the same message as a malformed number in the else branch
					// below.
					if (num.isEmpty()) {
						// 使用XML形式的Animation
						Animation shakeAnim = AnimationUtils.loadAnimation(
								mContext, R.anim.shake_x);
						userphone.startAnimation(shakeAnim);
						dialog = new ceshiDialog(RegisterActivity.this,
								"请输入正确的手机号码", new ceshiDialog.BBDialogBtnClickListener() {

									@Override
									public void cancelBtnOnClick(View v) {
										dialog.dismiss();
									}
								});
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);

					} else {
						// 手机号的格式
						if (isMobileNO(num)) {

							// 调借口完成验证
							try {

								// The output of CoderBase.encodeBase64, not the raw digits, is
								// sent as telphone; if it throws, the catch prints the trace and
								// nothing is sent.
								String jiami = CoderBase.encodeBase64(num);
								System.out.println("jiami=================" + jiami);

								// 请求数据
								LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
								params.put("telphone", jiami);

								AjaxCallBack callBack = new AjaxCallBack() {

									@Override
									public void callBack(ResponseEntity status) {
										String con = status
												.getContentAsString();
										// Null content is reported as a network error.
										if (con == null) {
											dialog = new ceshiDialog(
													RegisterActivity.this,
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
											PersonDat rd = gson.fromJson(con,
													PersonDat.class);
											String error = rd.error;
											String message = rd.message;
											// Only "0" rejects the number and shows the server's
											// message; every other value counts as accepted.
											if (error.equals("0")) {
												// 使用XML形式的Animation
												Animation shakeAnim = AnimationUtils
														.loadAnimation(
																mContext,
																R.anim.shake_x);
												userphone
														.startAnimation(shakeAnim);
												dialog = new ceshiDialog(
														RegisterActivity.this,
														message,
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
												Intent intent = new Intent(
														RegisterActivity.this,
														Register_TockenVeriftyActivity.class);
												// 传递参数到下一个页面
												intent.putExtra("key", num);
												// The raw, unencoded number goes under "key" and "0"
												// under "reg_findpa_key" for the next page.
												intent.putExtra(
														"reg_findpa_key", "0");
												startActivity(intent);
												// Finishing removes this page from the back stack,
												// so pressing back on the next page does not return
												// here.
												finish();
											}
										}

									}

									@Override
									public boolean stop() {
										return false;
									}
								};
								FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/user/PhoneVerify", params,
										callBack);
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							// 使用XML形式的Animation
							Animation shakeAnim = AnimationUtils.loadAnimation(
									mContext, R.anim.shake_x);
							userphone.startAnimation(shakeAnim);
							dialog = new ceshiDialog(RegisterActivity.this,
									"请输入正确的手机号码",
									new ceshiDialog.BBDialogBtnClickListener() {

										@Override
										public void cancelBtnOnClick(View v) {
											dialog.dismiss();
										}
									});
							dialog.show();
							dialog.setCanceledOnTouchOutside(true);
						}
					}
					break;

				default:
					break;
				}
			}
		});

	}

	/**
	 * Shared by all dialogs here; each cancel listener dismisses whatever this field holds at
	 * click time.
	 */
	ceshiDialog dialog;

	/**
	 * 返回键
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	/** 验证手机格式 */
	public static boolean isMobileNO(String mobiles) {
		// matches needs the whole string to fit: "13812345678" passes, "12812345678" fails on its
		// second digit, and the 10-digit "1381234567" fails on length.
		String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3到9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

		// Null or empty input returns false without running the regex.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only agreement_text is given this activity as its click listener in onCreate.
		case R.id.agreement_text:
			
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", "http://203.0.113.10:8080/SQYHServers/jsp/agreement/index.html");
			intent.putExtra("title", "软件服务许可协议");
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
}
