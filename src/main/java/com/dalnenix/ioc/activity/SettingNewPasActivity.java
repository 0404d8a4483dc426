/*
 * Lets a signed-in user change their password. The finish button checks three entry fields in
 * order, then posts the username read from preferences together with the old and new passwords to
 * the server. The JSON reply is parsed into Updatapass, and its error field picks a result dialog.
 * On success, that dialog's button logs the chat session out, closes this screen and the settings
 * screen, and opens the login screen. Every message uses a ceshiDialog kept in one shared field,
 * and touching outside a focused text field hides the soft keyboard.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.SheQuYiHaoApplication;
import com.easemob.chatuidemo.activity.SettingsFragment;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.dialog.MyDialog;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.Updatapass;
import com.dalnenix.ioc.view.ceshiDialog;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SettingNewPasActivity extends Activity {
	EditText Oldpassword,Newpassword,Newpasswordconfirm;
	TextView textView;
	Button back,finish_new_pas;
	MyDialog myDialog;
	/**
	 * Holds the dialog created most recently, since each new message replaces it; every dialog's
	 * button dismisses whatever this field holds at click time.
	 */
	ceshiDialog dialog;
	String username,password;
	 private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title is requested before setContentView and its layout is set after it,
		// which is the order Android needs for FEATURE_CUSTOM_TITLE.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.set_pas);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_dingwei);

		Oldpassword=(EditText) findViewById(R.id.old_password);
		Newpassword=(EditText) findViewById(R.id.new_password);
		Newpasswordconfirm=(EditText) findViewById(R.id.new_password_confirm);
		finish_new_pas=(Button) findViewById(R.id.setting_newpassword_finish);
		textView = (TextView) findViewById(R.id.dingwei_title);
		textView.setText("修改密码");
		// The username saved in the private "user" preferences is sent with the request; if none
		// was saved it is an empty string.
		username = getSharedPreferences("user", MODE_PRIVATE).getString("username", "");
		System.out.println(username);
		
		Oldpassword.setFocusable(true); 
		// After 200 ms on a Timer thread, the soft keyboard is toggled and then requested for the
		// old-password field, so it opens without a first tap.
		Timer timer =new Timer();
		timer.schedule(new TimerTask()
		{
		public void run()
		{
			InputMethodManager inputManager=
			(InputMethodManager)Oldpassword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			inputManager.showSoftInput(Oldpassword, 0);
			}
		}, 200);
			
		
		finish_new_pas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.setting_newpassword_finish:
					final String oldpass=Oldpassword.getText().toString().trim();
					final String newPass=Newpassword.getText().toString().trim();
					final String confirmPass=Newpasswordconfirm.getText().toString().trim();
					// Validation goes old, new, then confirm, and stops at the first problem; an
					// empty field at any stage ends the click with no message. Example: old
					// "abc123", new "xyz789" and confirm "xyz780" pass both format checks and
					// reach the mismatch dialog.
					if(!oldpass.isEmpty()){
						if(!isPassword(oldpass)){
							dialog=new ceshiDialog(SettingNewPasActivity.this, "密码格式输入不正确！", new ceshiDialog.BBDialogBtnClickListener() {
											@Override
											public void cancelBtnOnClick(View v) {
												dialog.dismiss();
											}
										});
							dialog.show();
							dialog.setCanceledOnTouchOutside(true);
							return;
						}
						if(!newPass.isEmpty()){
							if(!isPassword(newPass)){
								dialog=new ceshiDialog(SettingNewPasActivity.this, "密码格式错误", new ceshiDialog.BBDialogBtnClickListener() {
												@Override
												public void cancelBtnOnClick(View v) {
													dialog.dismiss();
													// Only the new-password field is cleared; the
													// confirm field keeps its text.
													Newpassword.setText("");
												}
											});
								dialog.show();
								dialog.setCanceledOnTouchOutside(true);
								return;
							}
							if(!confirmPass.isEmpty()){
								// The confirm field gets no format check of its own; it only has
								// to equal a new password that already passed isPassword.
								if(confirmPass.equals(newPass)){
									
									// LinkedHashMap keeps the parameters in insertion order:
									// username, newpassword, oldpassword.
									LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
									map.put("username", username);
									map.put("newpassword", newPass);
									map.put("oldpassword", oldpass);
									AjaxCallBack back=new AjaxCallBack() {
										@Override
										public boolean stop() {
											return false;
										}
										@Override
										public void callBack(ResponseEntity status) {
											 String s = status.getContentAsString();
											 if (s == null) {
												 dialog=new ceshiDialog(SettingNewPasActivity.this, "网络连接错误", new ceshiDialog.BBDialogBtnClickListener() {
													@Override
													public void cancelBtnOnClick(View v) {
														dialog.dismiss();
													}
												});
												dialog.show();
												dialog.setCanceledOnTouchOutside(true);
												 
											}else {
												Gson gson=new Gson();
												Updatapass result=null;
												// Malformed JSON is caught and leaves result null,
												// so error is null and no dialog below is shown.
												try {
													result=gson.fromJson(s, Updatapass.class);
												} catch (JsonSyntaxException e) {
												}
												String error = result == null ? null : result.error;
												String message = result == null ? null : result.message;
													// "1" means the change succeeded and "0" that the
													// old password was rejected; any other value shows
													// nothing.
													if("1".equals(error)){
														 dialog=new ceshiDialog(SettingNewPasActivity.this, "修改密码成功，请重新登录", new ceshiDialog.BBDialogBtnClickListener() {
																@Override
																public void cancelBtnOnClick(View v) {
																	// Logout starts before the dialog closes; the
																	// screens close only once the logout callback
																	// reports success.
																	logout();
																	dialog.dismiss();
																	
																}
															});
														 dialog.show();
														 dialog.setCanceledOnTouchOutside(true);
														 
													}else if("0".equals(error)){
														dialog=new ceshiDialog(SettingNewPasActivity.this, "旧密码输入错误，请重试", new ceshiDialog.BBDialogBtnClickListener() {
															@Override
															public void cancelBtnOnClick(View v) {
																dialog.dismiss();
															}
														});
														dialog.show();
														dialog.setCanceledOnTouchOutside(true);
													}
											}											 
										}
									};
									FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/user/updatepassword", map, back);
								}else{
									dialog=new ceshiDialog(SettingNewPasActivity.this, "两次密码不一致", new ceshiDialog.BBDialogBtnClickListener() {
										@Override
										public void cancelBtnOnClick(View v) {
											dialog.dismiss();
											Newpasswordconfirm.setText("");
										}
									});
									dialog.show();
									dialog.setCanceledOnTouchOutside(true);
									return;
								}
							}
						}
					}
					break;

				default:
					break;
				}
					
				
			}
		});
	}	
	public void back(View view){
		this.finish();
	}

	/**
	 * Ends the chat session through the application singleton. Only onSuccess acts: on the UI
	 * thread it finishes this activity, finishes the settings screen through SettingsFragment's
	 * static instance, and starts LoginActivity. The progress and error callbacks are empty, so a
	 * failed logout leaves this screen open.
	 */
	void logout() {
		
		SheQuYiHaoApplication.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {

				runOnUiThread(new Runnable() {
					public void run() {
						SettingNewPasActivity.this.finish();
						SettingsFragment.instance.finish();
						startActivity(new Intent(SettingNewPasActivity.this,
								LoginActivity.class));
						
					}
				});

			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
			}
		});
	}
	  /**
	   * Every touch still goes on to super, so buttons and fields keep working; on ACTION_DOWN the
	   * keyboard is hidden first when the focused text field lies outside the touch.
	   */
	  @Override
	    public boolean dispatchTouchEvent(MotionEvent ev) {
	        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	            View v = getCurrentFocus();
	            if (isShouldHideInput(v, ev)) {
	                hideSoftInput(v.getWindowToken());
	            }
	        }
	        return super.dispatchTouchEvent(ev);
	    }

	    /**
	     * Returns true only for a focused EditText touched outside its window rectangle. Bounds
	     * are strict: for a field at left 40, top 100, 300 wide and 50 tall, the keyboard stays
	     * for x between 40 and 340 and y between 100 and 150 exclusive, so a touch at x 40 counts
	     * as outside.
	     */
	    private boolean isShouldHideInput(View v, MotionEvent event) {
	        if (v != null && (v instanceof EditText)) {
	            int[] leftTop = { 0, 0 };
	            //获取输入框当前的location位置
	            v.getLocationInWindow(leftTop);
	            int left = leftTop[0];
	            int top = leftTop[1];
	            int bottom = top + v.getHeight();
	            int right = left + v.getWidth();
	            if (event.getX() > left && event.getX() < right
	                    && event.getY() > top && event.getY() < bottom) {
	                // 保留点击EditText的事件
	                return false;
	            } else {
	                return true;
	            }
	        }
	        return false;
	    }
	    private void hideSoftInput(IBinder token) {
	        if (token != null) {
	            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	            im.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);
	        }
	    }
	    
	/**
	 * Accepts 6 to 18 characters that include a digit and a non-digit, or a letter and a
	 * non-letter. "abc123" passes, "abcdef" and "123456" each have one kind only and fail, and any
	 * 19-character string fails. Null or empty returns false before the regex runs.
	 */
	public static  boolean isPassword(String password) {
		String passRegex="((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{6,18}$";
		if (TextUtils.isEmpty(password)) {
			return false;
		} else{
			return password.matches(passRegex);
		}
	}
	/**
	 * 用户ID为6-16位字母或数字，或6-18位汉字。
	 */
	 public static boolean isUSERID(String mobiles){
			// "user01" matches the first branch, while "user_01" fails because the underscore is
			// in neither character set.
			String telRegex="(^[A-Za-z0-9]{6,16}$)|(^[\u4E00-\u9FA5]{6,18}$)"; 
			if (TextUtils.isEmpty(mobiles))
				return false;
			else
				return mobiles.matches(telRegex);
		}

}
