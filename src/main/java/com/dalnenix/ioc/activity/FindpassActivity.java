/*
 * Collects a phone number, checks it locally against an 11-digit pattern, and posts it encoded to
 * a server endpoint that checks it before password recovery continues. The submit button's click
 * listener drives the flow. Empty or malformed input only shakes the field and shows a toast. A
 * valid number goes out through FastHttp.ajax, and the AjaxCallBack then shows an error dialog,
 * shows the server's message, or opens Register_TockenVeriftyActivity with the number.
 * dispatchTouchEvent, isShouldHideInput and hideSoftInput together dismiss the keyboard when a tap
 * lands outside the focused text field.
 */
package com.dalnenix.ioc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.dialog.MyDialog;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.PersonDat;
import com.dalnenix.ioc.view.ceshiDialog;
import com.dalnenix.util.CoderBase;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class FindpassActivity extends Activity {

	CoderBase coderBase;
	private Button finish;
	private EditText find_userphone;
	ceshiDialog dialog;
	MyDialog myDialog;
	/**
	 * Trimmed phone number from the last click; the response callback reads it later to pass it to
	 * the next screen, so it must still hold that number when the response arrives.
	 */
	private String num;
	private Context mContext;
	TextView textView;
	Button back;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView; setFeatureInt
		// afterwards installs the title bar layout whose dingwei_title view is looked up below.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_findpassword);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_dingwei);
		mContext =this;
		coderBase=new CoderBase();
		find_userphone = (EditText)findViewById(R.id.find_userphone);
		finish = (Button)findViewById(R.id.fandpassword_code_sigin);
		textView=(TextView)findViewById(R.id.dingwei_title);
		textView.setText("获取验证码");
		find_userphone.setFocusable(true);
		// Opening the keyboard is delayed 200 ms by a one-shot Timer task, so the window can lay
		// out and focus the field before the input method is asked to show.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the current keyboard state, and showSoftInput then asks
				// for it explicitly on the phone field.
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				inputManager.showSoftInput(find_userphone, 0);	
			}
		}, 200);
		
		
		finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.fandpassword_code_sigin:
					// Trimming makes input of only spaces count as empty, which takes the
					// shake-and-toast branch.
					num = find_userphone.getText().toString().trim();
					if (num.isEmpty() == true) {
						Animation shakeAnim = AnimationUtils.loadAnimation(mContext,
								R.anim.shake_x);
						find_userphone.startAnimation(shakeAnim);
						Toast.makeText(FindpassActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
					} else {
						
						boolean istrue = isMobileNO(num);
						if (istrue == true) {
							try {
								// The number is sent encoded by CoderBase.encodeBase64 under the
								// "telphone" key; an exception from encoding or from issuing the
								// request is caught and only printed, so the user sees no message
								// in that case.
								String jiami=CoderBase.encodeBase64(num);
								System.out.println("jiami================="+jiami);
								LinkedHashMap<String, String>map  = new  LinkedHashMap<String, String>();
								map.put("telphone", jiami);
								AjaxCallBack callBack =new AjaxCallBack() {
									
									@Override
									public void callBack(ResponseEntity status) {
										// A null body is treated as a network failure and only
										// opens a dismissable dialog, so the user stays on this
										// screen and can press the button again.
										String s = status.getContentAsString();
										if (s == null) {
											dialog = new ceshiDialog(FindpassActivity.this,
													"网络错误。请重试！",
													new ceshiDialog.BBDialogBtnClickListener() {

														@Override
														public void cancelBtnOnClick(View v) {
															dialog.dismiss();
														}
													});
											dialog.show();
											dialog.setCanceledOnTouchOutside(true);
										} else {
											Gson gson = new Gson();
											// The body is parsed into PersonDat. An error field of
											// "0" keeps the user here and shows the server's
											// message; any other value moves on to the next
											// screen.
											PersonDat person = gson.fromJson(s,
													PersonDat.class);
											String error = person.error;
											String message = person.message;
											if (error.equals("0")) {

												Animation shakeAnim = AnimationUtils.loadAnimation(
														mContext, R.anim.shake_x);
												find_userphone.startAnimation(shakeAnim);
												Toast.makeText(FindpassActivity.this, message,
														Toast.LENGTH_SHORT).show();
											}else {
												Intent intent = new Intent(FindpassActivity.this,
														com.dalnenix.ioc.activity.Register_TockenVeriftyActivity.class);
												// The next screen receives the number under "key"
												// and the flag "reg_findpa_key" = "1"; this activity
												// then finishes, so Back does not return to it.
												intent.putExtra("key", num);
												intent.putExtra("reg_findpa_key", "1");
												startActivity(intent);
												finish();
												}
										}
										
									}
									
									@Override
									public boolean stop() {
										return false;
									}
								};
								FastHttp.ajax("http://203.0.113.10:8080/AppServers/user/PhoneVerify_checkphone", map, callBack);
							} catch (Exception e) {
								e.printStackTrace();
							}			
						}else {
							Animation shakeAnim = AnimationUtils.loadAnimation(mContext,
									R.anim.shake_x);
							find_userphone.startAnimation(shakeAnim);
							Toast.makeText(FindpassActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
						}
					
					}
					break;
				}
				
			}
		});	
	}
	public void back(View view){
		finish();
	}
	
	/**
	 * String.matches needs the whole string to match, so this accepts exactly 11 digits where the
	 * first is 1 and the second is 3 through 9. Example: "13812345678" passes, "12812345678" fails
	 * on the second digit, and "1381234567" fails with only ten digits. Null or empty input
	 * returns false before the regex runs.
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][3-9]\\d{9}";

		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
	// Hides the keyboard when a touch lands outside the focused EditText
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, so hiding is decided once, at the start of each gesture.
		// The event is always passed on to super, so views still receive the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Compares the touch coordinates with the focused view's bounds in the window, using strict
	 * inequalities, so a touch exactly on the border counts as outside. Returns false when nothing
	 * has focus or the focused view is not an EditText. Example: a field at left 20, top 100,
	 * sized 300x50 keeps the keyboard for a touch at (50,120), but a touch at (50,160) is below
	 * 150 and hides it.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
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
				return true;}
			}
		return false;
	}
	
	private void hideSoftInput(IBinder token) {
		// A null window token skips the input method call.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(
					INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
		/**
		 * Builds a confirmation dialog from the textview layout; its confirm action opens
		 * LoginActivity and finishes this screen.
		 */
		private void showTextView()
		{
			View textEntryView = LayoutInflater.from(this).inflate(
					R.layout.textview, null);
			TextView dialog_tv = (TextView) textEntryView
					.findViewById(R.id.textv_content);
			dialog_tv.setText("您确定取消吗？");

			myDialog = new MyDialog(FindpassActivity.this, "提示", textEntryView,
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(FindpassActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}
					});
			myDialog.show();
		}
}
