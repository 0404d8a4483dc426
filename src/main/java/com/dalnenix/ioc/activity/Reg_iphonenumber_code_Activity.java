/*
 * Lets the user enter an SMS code for the number passed in the "key" extra, then submits it along
 * one of two paths chosen by the "reg_findpa_key" extra. A content observer on the SMS provider is
 * given mHandler, and a MSG_RECEIVED_CODE message carrying a String fills the code field. A
 * 60-second TimeCount keeps the resend button disabled, and each press restarts it and posts the
 * encoded number to GetToken. With the flag "0" the code changes the stored account's phone number
 * and then logs out to the login page; otherwise the code is verified and the password-revision
 * page opens.
 */
package com.dalnenix.ioc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.SheQuYiHaoApplication;
import com.google.gson.Gson;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.contact.Smsobserver;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.PersonDat;
import com.dalnenix.ioc.view.TimeButton;
import com.dalnenix.ioc.view.ceshiDialog;
import com.dalnenix.util.CoderBase;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证
 */
@SuppressLint("NewApi")
public class Reg_iphonenumber_code_Activity extends Activity implements
		View.OnClickListener {
	private Button but1;
	private EditText Edt_yanzhengma = null;
	TextView Tx_yanzhengma;
	Animation shakeAnim;
	private TextView tv1;
	TextView title;
	Button back;
	private Context mContext;
	private TimeButton timeButton;
	private int requestCode = 123;
	String yanzhengma;
	String tel;
	private View layout;
	String telNum;
	TextView textView;
	String re_find_key;
	/**
	 * Registered in onCreate and unregistered in onDestroy; both calls use this same instance, so
	 * it must not be replaced in between.
	 */
	private Smsobserver mOobserver;
	/**
	 * Message.what value the handler acts on; msg.obj must then be a String holding the code.
	 */
	public static final int MSG_RECEIVED_CODE = 1;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(mOobserver);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_RECEIVED_CODE) {
				String code = (String) msg.obj;
				Edt_yanzhengma.setText(code);

			}
		}
	};

	String username;
	String userphone;
	CoderBase coderBase;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView; setFeatureInt below then installs the custom title
		// layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		// 自定义标题
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_dingwei);
		coderBase = new CoderBase();
		mOobserver = new Smsobserver(this, mHandler);
		Uri uri = Uri.parse("content://sms");
		getContentResolver().registerContentObserver(uri, true, mOobserver);
		tv1 = (TextView) findViewById(R.id.resgiter2_code);
		// 60000 ms in total with a tick every 1000 ms, so the resend button counts down from about
		// 59 to 0.
		time = new TimeCount(60000, 1000);

		checking = (Button) findViewById(R.id.get_code);

		// Missing keys yield empty strings; these two values are later sent as username and
		// oldtelphone in the phone-change request.
		SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
		username = settings.getString("username", "");
		userphone = settings.getString("tel", "");
		title = (TextView) findViewById(R.id.dingwei_title);
		title.setText("获取手机验证码");
		but1 = (Button) findViewById(R.id.register_code_next);
		Edt_yanzhengma = (EditText) findViewById(R.id.resgiter2_code_number);
		Tx_yanzhengma = (TextView) findViewById(R.id.resgiter_phonenumber);
		layout = findViewById(R.id.reg2_layout);
		Intent intent = getIntent();
		// telNum is shown on screen and sent in every request; only the resend path encodes it
		// first.
		telNum = intent.getStringExtra("key");
		// Selects the branch in onClick, where it is compared with equals.
		re_find_key = intent.getStringExtra("reg_findpa_key");
		Tx_yanzhengma.setText(telNum);

		but1.setOnClickListener(this);
		mContext = this;
		// This is the same view as title, so this second setText decides the text the bar shows.
		textView = (TextView) findViewById(R.id.dingwei_title);
		textView.setText("获取验证码");
		// 加载 shake_x 抖动动画
		shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_x);
		// 设置软键盘打开
		Timer timer = new Timer();
		// Runs once, 200 ms later, on the Timer's own thread rather than the UI thread; the
		// showSoftInput call targets the code field.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// 调用toggleSoftInput()方法时，若软键盘没有打开，通过这个控制软键盘的开关是打开状态；若软键盘已打开，同一个方法控制软键盘的开关是关闭状态。
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				inputManager.showSoftInput(Edt_yanzhengma, 0);
			}
		}, 200);

		// 开始倒计时，点击按钮重新获取验证码
		time.start();
		// Each press restarts the countdown before sending, so the button becomes unclickable
		// again for the next 60 s even if the request fails.
		checking.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				time.start();
				try {

					// If encoding throws, the catch below prints the trace and no request is sent,
					// though the countdown has already restarted.
					String jiami = CoderBase.encodeBase64(telNum);
					System.out.println("jiami=================" + jiami);

					// 请求数据
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					params.put("telphone", jiami);

					AjaxCallBack callBack = new AjaxCallBack() {
						@Override
						public void callBack(ResponseEntity status) {
							String con = status.getContentAsString();
							// Null content means there was no readable response, so it is reported
							// as a network error.
							if (con == null) {
								dialog = new ceshiDialog(
										Reg_iphonenumber_code_Activity.this,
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
								// Only error "1" counts as sent and shows nothing; any other value
								// shows the retry dialog.
								if (!rd.error.equals("1")) {
									dialog = new ceshiDialog(
											Reg_iphonenumber_code_Activity.this,
											"验证发送失败请重新获取",
											new ceshiDialog.BBDialogBtnClickListener() {
												@Override
												public void cancelBtnOnClick(
														View v) {
													dialog.dismiss();
												}

											});
									dialog.show();
									dialog.setCanceledOnTouchOutside(true);

								}

							}
						}

						@Override
						public boolean stop() {
							return false;
						}
					};
					FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/user/GetToken", params,
							callBack);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * timecount类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label and lets presses through once the full 60 s have elapsed.
			checking.setText("点击获取验证码");
			checking.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			checking.setClickable(false);
			// Integer division truncates: 59999 ms left shows 59, and 1500 ms shows 1.
			checking.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}

	/**
	 * 返回键
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 打开注册信息页面并等待结果
	 * 
	 * @param view
	 */

	public void refer(View view) {
		Intent intent = new Intent(this, Register_InsertuserActivity.class);
		startActivityForResult(intent, 0);
	}

	private TimeCount time;
	private Button checking;
	/**
	 * Shared by every dialog in this class; each new dialog replaces it, and the cancel listeners
	 * dismiss whatever it holds when clicked.
	 */
	ceshiDialog dialog;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.register_code_next:

			// Trimmed, so a code made only of spaces counts as empty.
			yanzhengma = Edt_yanzhengma.getText().toString().trim();
			tel = Tx_yanzhengma.getText().toString().trim();
			// "0" chooses the phone-number change request; any other value chooses code
			// verification followed by password revision.
			if (re_find_key.equals("0")) {
				if (yanzhengma.isEmpty()) {
					// 使用XML形式的Animation
					layout.startAnimation(shakeAnim);
					dialog = new ceshiDialog(Reg_iphonenumber_code_Activity.this,
							"请输入验证码", new ceshiDialog.BBDialogBtnClickListener() {

								@Override
								public void cancelBtnOnClick(View v) {
									dialog.dismiss();
								}
							});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
				} else {
					// 请求数据
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

					// New number from the intent, old number and user name from the "user"
					// preferences, and the typed code sent as token.
					params.put("newtelphone", telNum);
					params.put("oldtelphone", userphone);
					params.put("username", username);
					params.put("token", yanzhengma);
					AjaxCallBack callBack = new AjaxCallBack() {

						@Override
						public void callBack(ResponseEntity status) {
							String con = status.getContentAsString();
							if (con == null) {
								dialog = new ceshiDialog(
										Reg_iphonenumber_code_Activity.this,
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

								String er = rd.error;
								String m = rd.message;
								// Error "1" means the change succeeded; this dialog cannot be
								// closed by touching outside it, so its button is the only way to
								// dismiss it and start the logout.
								if (er.equals("1")) {
									dialog = new ceshiDialog(
											Reg_iphonenumber_code_Activity.this,
											m, new ceshiDialog.BBDialogBtnClickListener() {

												@Override
												public void cancelBtnOnClick(
														View v) {

													dialog.dismiss();
													// Only onSuccess acts on the logout result; on error
													// or progress nothing happens, and the user stays on
													// this page with the dialog closed.
													SheQuYiHaoApplication
															.getInstance()
															.logout(
																	new EMCallBack() {

																		@Override
																		public void onSuccess() {
																			// runOnUiThread makes the finish and startActivity
																			// calls run on the UI thread, whichever thread the
																			// logout callback arrives on.
																			runOnUiThread(new Runnable() {
																				public void run() {
																					finish();
																					// Also closes the activity held in the static
																					// PersonInfoActivity.instance before LoginActivity
																					// opens.
																					PersonInfoActivity.instance
																							.finish();
																					Intent intent = new Intent(
																							Reg_iphonenumber_code_Activity.this,
																							LoginActivity.class);
																					startActivity(intent);

																				}
																			});
																		}

																		@Override
																		public void onProgress(
																				int progress,
																				String status) {

																		}

																		@Override
																		public void onError(
																				int code,
																				String message) {

																		}
																	});

												}
											});
									dialog.show();
									dialog.setCanceledOnTouchOutside(false);
								} else {
									// Any other error value just shows the server's message and
									// leaves the page open for another try.
									dialog = new ceshiDialog(
											Reg_iphonenumber_code_Activity.this,
											m, new ceshiDialog.BBDialogBtnClickListener() {

												@Override
												public void cancelBtnOnClick(
														View v) {
													dialog.dismiss();
												}

											});
									dialog.show();
									dialog.setCanceledOnTouchOutside(true);
								}

							}
						}

						@Override
						public boolean stop() {
							return false;
						}
					};
					FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/user/updatetelphone", params, callBack);
				}
			} else {
				if (yanzhengma.isEmpty()) {
					// 使用XML形式的Animation
					layout.startAnimation(shakeAnim);

					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else {
					// 调借口完成验证
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

					// Sent as the plain number, unlike the encoded number that GetToken receives.
					params.put("telphone", telNum);
					params.put("VerifyNo", yanzhengma);
					AjaxCallBack callBack = new AjaxCallBack() {

						@Override
						public void callBack(ResponseEntity status) {
							String con = status.getContentAsString();
							if (con == null) {
								dialog = new ceshiDialog(
										Reg_iphonenumber_code_Activity.this,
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

								String er = rd.error;
								// On error "1" the number moves on as "key2" with
								// "reg_findpa_key2" set to "1", and this page finishes.
								if (er.equals("1")) {

									final Intent intent = new Intent(
											Reg_iphonenumber_code_Activity.this,
											Revise_password.class);
									intent.putExtra("key2", telNum);
									intent.putExtra("reg_findpa_key2", "1");
									startActivity(intent);
									finish();
								} else {

									// A local animation is loaded here, and it shakes only the
									// code field rather than the whole layout.
									Animation shakeAnim = AnimationUtils
											.loadAnimation(mContext,
													R.anim.shake_x);
									Edt_yanzhengma.startAnimation(shakeAnim);

									Toast.makeText(
											Reg_iphonenumber_code_Activity.this,
											"验证码错误", Toast.LENGTH_SHORT).show();
								}

							}
						}

						@Override
						public boolean stop() {
							return false;
						}
					};
					FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/user/tokenVerify", params,
							callBack);
				}
			}

			break;
		default:
			break;
		}

	}

	/***
	 * 点击空白区域，关闭软键盘
	 * */

	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when v is an EditText and the event's coordinates lie outside its
		// window bounds; null or other views give false. The bounds are strict: for a field at
		// left 20, top 100, 200 wide and 50 high, right is 220 and bottom 150, so (30,120) returns
		// false and (20,120) returns true.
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
		// A null token is ignored; otherwise the keyboard for that window is asked to hide with
		// HIDE_NOT_ALWAYS.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the first back-key event finishes the page and returns false; repeats from a held
		// key and all other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;

	}

}
