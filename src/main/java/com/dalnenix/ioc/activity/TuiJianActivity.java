/*
 * Sends a referral entry, either an 11-character phone number or an account of up to 18
 * characters, to the server together with the logged-in username, and shows the server's reply in
 * a dialog. initview reads the stored username, sets up the title bar and input box, and wires the
 * checkbox and confirm button. The checkbox switches the input rules and records the mode in
 * change_login_text_map. queren opens the shared progress dialog, posts the form through
 * FastHttp.ajax, and its callback parses the JSON reply, closes the progress dialog and shows the
 * result.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.Tuijian;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.ceshiDialog;
import com.dalnenix.ioc.view.ceshiDialog.BBDialogBtnClickListener;

import java.util.LinkedHashMap;

public class TuiJianActivity extends Activity{

	Button back;
	Button button;
	TextView textview;
	Button queren;
	String username;
	int inputType;
	ceshiDialog dialog;

	private CheckBox change_login;
	int change_login_text_map = 0;
	private EditText login_username;

	protected CustomProgressDialog proDialog = null;

	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, and the custom title
		// layout can only be attached with setFeatureInt after the content view is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuijian_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_dingwei);
		initview();
	}

	public void initview(){
		// Falls back to an empty string when no username is stored, and that value is sent as the
		// username parameter.
		username = getSharedPreferences("user", MODE_PRIVATE).getString("username", "");
		textview = (TextView) findViewById(R.id.dingwei_title);
		textview.setText("填写推荐好友");
		button = (Button) findViewById(R.id.dingwei_title_dingwei);
		button.setVisibility(View.GONE);
		queren = (Button) findViewById(R.id.login_login);
		login_username = (EditText) findViewById(R.id.username);
		
		// 让输入框只能输入11字符数字
		inputType = InputType.TYPE_CLASS_NUMBER;
		login_username.setInputType(inputType);
		// setFilters replaces any existing filters, so this length cap of 11 is the only filter on
		// the field until the checkbox changes it.
		InputFilter[] filters = { new InputFilter.LengthFilter(11) };
		login_username.setFilters(filters);
		
		change_login = (CheckBox) findViewById(R.id.change_login);

		change_login
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked means account mode: the text is cleared so a value typed under
						// the other rules is not kept, the cap becomes 18 characters, and the last
						// setInputType call leaves the field as plain text.
						if (isChecked) {
							change_login.setText("选择手机号输入");
							login_username.setHint("账号输入");
							login_username.setText("");
							change_login_text_map = 1;
							login_username.setInputType(
									InputType.TYPE_CLASS_NUMBER);
							InputFilter[] filters = { new InputFilter.LengthFilter(18) };
							login_username.setFilters(filters);
							login_username.setInputType(
									InputType.TYPE_CLASS_TEXT);
							
						} else {
							// Unchecked returns to phone mode: an 11-character cap and phone input
							// type, with change_login_text_map back at 0.
							change_login.setText("选择帐号输入");
							login_username.setHint("手机号输入");
							login_username.setText("");
							change_login_text_map = 0;
							InputFilter[] filters = { new InputFilter.LengthFilter(11) };
							login_username.setFilters(filters);
							login_username.setInputType(
									InputType.TYPE_CLASS_PHONE);
						}

					}
				});
		
		queren.setOnClickListener(new OnClickListener() {  
			
			@Override  
			public void onClick(View v) {  
				queren();  
			}  
		});
	}

	public void back(View v) {
		TuiJianActivity.this.finish();
	}

	public void queren() {
		// No progress dialog is shown while the activity is finishing, because a window cannot be
		// attached to a closing activity.
		if (!TuiJianActivity.this.isFinishing()) {
			startProgressDialog("正在提交，请稍候！");
		}
		// The text is sent as typed; nothing here checks its length, so an empty field is still
		// posted.
		final String tel = login_username.getText().toString();
		LinkedHashMap<String, String> para = new LinkedHashMap<String, String>();
		para.put("telphone", tel);
		para.put("username", username);
		AjaxCallBack cb = new AjaxCallBack() {
			@Override
			public void callBack(ResponseEntity status) {
				String s = status.getContentAsString();
				Gson gson = new Gson();
				// Gson returns null when s is null or empty, and that case is reported below as a
				// network error.
				Tuijian result = gson.fromJson(s, Tuijian.class);
				System.out.println("result===" + result);
				// The progress dialog is closed before the finishing check, so it is dismissed
				// even when no result dialog follows.
				stopProgressDialog();
				if (TuiJianActivity.this.isFinishing()) {
					return;
				}
				if (result == null) {
					dialog = new ceshiDialog(TuiJianActivity.this,"网络连接错误！",new BBDialogBtnClickListener() {

						@Override
						public void cancelBtnOnClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
					return;
				}
				String error = result.error;
				String message = result.message;
				// Both branches show the server's message in the same kind of dialog, so an error
				// value of "1" and any other value look the same to the user.
				if (error.equals("1")) {
					dialog = new ceshiDialog(TuiJianActivity.this,message,new BBDialogBtnClickListener() {

						@Override
						public void cancelBtnOnClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
				} else {
					dialog = new ceshiDialog(TuiJianActivity.this,message,new BBDialogBtnClickListener() {
						
						@Override
						public void cancelBtnOnClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
				}
				return;
			}

			@Override
			public boolean stop() {
				return false;
			}
		};
		FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/creditticket/tuijianfriend", para, cb);
	}
	
	protected void startProgressDialog(String str) {
		// The dialog is created lazily and its message is set only on creation; stopProgressDialog
		// clears proDialog, so the next call builds a new dialog with the new text.
		if (proDialog == null) {
			proDialog = CustomProgressDialog.createDialog(this);
			proDialog.setMessage(str+"...");
		}
		proDialog.show();
	}
	
	protected void stopProgressDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}
}
