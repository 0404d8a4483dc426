/*
 * Lets the user change their phone number: it checks the new number, then asks the server whether
 * the change is allowed before moving on to the code-entry screen. The current username and stored
 * tel are read from the "user" preferences, and the keyboard is opened 200 ms after creation. A
 * number that passes the format check is Base64-encoded and posted together with the stored old
 * number. A server error code "0" shows the server's message; any other code opens
 * Reg_iphonenumber_code_Activity with the plain number and closes this screen.
 */
package com.dalnenix.ioc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class Reg_iphonenumber_Activity extends Activity {
	
	private EditText userphone;
	private Button finish;
	Button back;
	
	ceshiDialog dialog;
	TextView title;
	
	CoderBase coderBase;
	String username;
	private Context mContext; 
	String num;
	
	/**
	 * The stored current number, sent as oldtelphone without encoding.
	 */
	String userphone2;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_register12);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar_dingwei);
		
		title = (TextView)findViewById(R.id.dingwei_title);
		
		title.setText("修改手机号码");
		
		mContext = Reg_iphonenumber_Activity.this;
		
		SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
		username = settings.getString("username", "");
		userphone2 = settings.getString("tel", "");
		userphone = (EditText) findViewById(R.id.userphone);
		finish = (Button) findViewById(R.id.register_code_sigin);
		
		coderBase = new CoderBase();
		// TimerTask runs on a timer thread after 200 ms, giving the layout time to attach before
		// the keyboard is requested for the number field.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				m.showSoftInput(userphone, 0);
			}
		}, 200);
		
		finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is attached only to this button, so the other case is never
				// reached.
				switch (v.getId()) {
				case R.id.register_code_sigin:
					num = userphone.getText().toString().trim();
					// The input is trimmed first, so spaces alone count as empty and get the same
					// message as a badly formed number.
					if(num.isEmpty()){
						Animation shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_x);
						userphone.startAnimation(shakeAnim);
						dialog =new ceshiDialog(Reg_iphonenumber_Activity.this, "请输入正确的手机号码", new ceshiDialog.BBDialogBtnClickListener() {
							@Override
							public void cancelBtnOnClick(View v) {
								dialog.dismiss();
							}
							});
							dialog.show();
							dialog.setCanceledOnTouchOutside(true);
							
						}else if(isMobileNO(num)){
							
							try {
								// An exception here or in building the request is caught below and
								// only printed, so the user sees no dialog.
								String jiami = CoderBase.encodeBase64(num);
								
								System.out.println("jiami================="+jiami);
								
								LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
								params.put("newtelphone",jiami);
								params.put("oldtelphone", userphone2);
								
								AjaxCallBack mCallBack = new AjaxCallBack() {
									@Override
									public boolean stop() {
										return false;
									}

									@Override
									public void callBack(ResponseEntity status) {
										String s = status.getContentAsString();
										// A null body means no usable reply; unlike the other
										// dialogs, this one cannot be closed by touching outside
										// it.
										if (s == null) {
											dialog =new ceshiDialog(Reg_iphonenumber_Activity.this, "网络连接错误", new ceshiDialog.BBDialogBtnClickListener() {
												@Override
												public void cancelBtnOnClick(View v) {
													dialog.dismiss();
												}
												});
												dialog.show();
												dialog.setCanceledOnTouchOutside(false);
										}else{
											Gson gson = new Gson();

											PersonDat result = gson.fromJson(s, PersonDat.class);
											String error = result.error;
											String message = result.message;
											// Here "0" means the server refused the change; any
											// other code lets the flow continue.
											if(error.equals("0")){
												Animation shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_x);
												userphone.startAnimation(shakeAnim);
												dialog =new ceshiDialog(Reg_iphonenumber_Activity.this, message, new ceshiDialog.BBDialogBtnClickListener() {
													@Override
													public void cancelBtnOnClick(View v) {
														dialog.dismiss();
													}
													});
												dialog.show();
												dialog.setCanceledOnTouchOutside(true);
											}else {
												
												Intent intent = new Intent(Reg_iphonenumber_Activity.this,Reg_iphonenumber_code_Activity.class);
												// The code screen receives the plain number, not the
												// encoded one; reg_findpa_key "0" is passed for that
												// screen to read.
												intent.putExtra("key",num);
												intent.putExtra("reg_findpa_key","0");
												startActivity(intent);
												finish();
											}
											

										}
									}
								};
								FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/user/updatetelphoneverify",params, mCallBack);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							
						}else{
							Animation shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_x);
							userphone.startAnimation(shakeAnim);
							dialog =new ceshiDialog(Reg_iphonenumber_Activity.this, "请输入正确的手机号码", new ceshiDialog.BBDialogBtnClickListener() {
							@Override
							public void cancelBtnOnClick(View v) {
								dialog.dismiss();
							}
							});
							dialog.show();
							dialog.setCanceledOnTouchOutside(true);
						}
					
					break;
					

				default:
					break;
				}
			}
		});
		
	}
	
	/**
	 * Public with a single View parameter, the signature Android needs for a method named in a
	 * layout onClick attribute.
	 */
	public void back(View v){
		
		this.finish();
	}
	
	/**
	 * Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits, and matches
	 * must cover the whole string. For example, "13812345678" passes, "12812345678" fails on its
	 * second digit, and "1381234567" fails with only ten digits; null or empty input returns
	 * false.
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3到9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

}
