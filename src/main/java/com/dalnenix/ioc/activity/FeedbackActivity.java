/*
 * Collects free-text user feedback with a live 300-character counter and posts it, together with
 * device and app details, to a server endpoint. A TextWatcher recomputes the counter on each edit
 * and blocks the submit button while the text is too long. The submit handler rejects blank input
 * with a dialog, otherwise shows a progress dialog and sends the request; the callback dismisses
 * it and shows the network error or the server's message, and clears the text box when that dialog
 * is closed. The dialog field is shared and replaced by each new message dialog.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.PersonDat;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.ceshiDialog;
import com.dalnenix.ioc.view.ceshiDialog.BBDialogBtnClickListener;

import java.util.LinkedHashMap;

public class FeedbackActivity extends Activity{
	EditText feedback;
	TextView title;
	Button back;
	PackageInfo packinfo;
	String version,username,mbrand,mtype;
	Button finsh;
	String message;
	String resultcontent;
	/**
	 * Reused for two meanings: the current text length, then the remaining or excess count shown
	 * in tv_num.
	 */
	private int len;
	//字数最多包含300个字
	int num =300;

	TextView tv_num;
	private Context mContext;

	ceshiDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.feedback_activity);
		mContext =this;
	this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar_dingwei);
			title = (TextView) this.findViewById(R.id.dingwei_title);
		title.setText("用户反馈");
		finsh = (Button) this.findViewById(R.id.feedback_sigin);
		feedback=(EditText) FeedbackActivity.this.findViewById(R.id.feedback);
		resultcontent = feedback.getText().toString().trim();
		// Computed from the initial (normally empty) text; the counter label is not updated until
		// the first edit.
		len = resultcontent.length();
		tv_num = (TextView) this.findViewById(R.id.tv_num);
		// 实时显示剩余字数，超出时标红并抖动
		feedback.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				resultcontent = feedback.getText().toString();
				len =resultcontent.length();
				// Example: 120 characters shows "180/300" in gray; 305 characters shows "-5/300"
				// in red, shakes the label and makes the submit button unclickable. Exactly 300
				// still counts as allowed and shows "0/300".
				if (len<=num) {
					len = num-len;
					tv_num.setTextColor(getResources().getColor(R.color.gray));
					tv_num.setText(String.valueOf(len)+"/"+num);
					// The button is made clickable again as soon as the text drops back to 300 or
					// fewer characters.
					finsh.setClickable(true);
				}else
				{
					len =len-num;
				    tv_num.setTextColor(Color.RED);
					tv_num.setText("-"+String.valueOf(len)+"/"+num);
					finsh.setClickable(false);
					
					//实现字体的抖动
					Animation shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_x);
					tv_num.startAnimation(shakeAnim);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
			SharedPreferences sp = this.getSharedPreferences("user",MODE_PRIVATE);
			username= sp.getString("username", "");
			
			mbrand = android.os.Build.BRAND;// 手机品牌
			mtype = android.os.Build.MODEL; // 手机型号 
			
			// Called for its side effect of filling the version field; the returned text is
			// ignored. If the package lookup fails, version stays null.
			getVersion();
			finsh.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Trimmed text is checked and sent, while the counter counts untrimmed text,
					// so surrounding spaces count toward the limit but are not submitted.
					message=feedback.getText().toString().trim();
					if(message==null || message.equals(""))
					{
						dialog =new ceshiDialog(FeedbackActivity.this,"请输入您的宝贵意见",new BBDialogBtnClickListener() {
						  public void cancelBtnOnClick(View v)
						  {
						  dialog.dismiss();
						  }
						 });
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
				   }else{
					   startProgressDialog("数据上传中，请稍后");
					   LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					   	map.put("userid", username);
					   	map.put("message", message);
					   	map.put("phoneedition", "Android"+android.os.Build.VERSION.RELEASE);
					   	// Brand and model are concatenated with no separator.
					   	map.put("phonestyle", mbrand+mtype);
					   	map.put("appname", "社区1号");
					   	map.put("appedition", version);
					    AjaxCallBack back = new AjaxCallBack() {
						
						@Override
						public void callBack(ResponseEntity status) {
							String content = status.getContentAsString();
							// A null body is reported as a network error; the progress dialog is
							// dismissed before the message dialog is shown.
							if (content == null) {
								stopProgressDialog();
								   dialog =new ceshiDialog(FeedbackActivity.this,"网络连接错误",new BBDialogBtnClickListener() {
									  public void cancelBtnOnClick(View v)
									  {
									  dialog.dismiss();
									  feedback.setText("");
									  }
									 });
									dialog.show();
									dialog.setCanceledOnTouchOutside(false);
							} else {
								Gson gson = new Gson();
								PersonDat result  = gson.fromJson(content,PersonDat.class);
								String error = result.error;
								String message = result.message;
								
								// "0" and any other code are handled the same way: the server's
								// message is shown and the text box is cleared when the dialog is
								// dismissed.
								if (error.equals("0")) {
									stopProgressDialog();
									dialog =new ceshiDialog(FeedbackActivity.this,message,new BBDialogBtnClickListener() {
										  public void cancelBtnOnClick(View v)
										  {
										  dialog.dismiss();
										  feedback.setText("");
										  }
										 });
										dialog.show();
										dialog.setCanceledOnTouchOutside(false);
								}else {
									stopProgressDialog();
									dialog =new ceshiDialog(FeedbackActivity.this,message,new BBDialogBtnClickListener() {
										  public void cancelBtnOnClick(View v)
										  {
										  dialog.dismiss();
										  feedback.setText("");
										  }
										 });
										dialog.show();
										dialog.setCanceledOnTouchOutside(false);
							}
						}
						}
						@Override
						public boolean stop() {
							return false;
						}

					};
					System.out.println(map);
					FastHttp.ajax(
							"http://203.0.113.10:8080/SQYHServers/user/insertuserFK",
							map, back);
			}
				}
			});

	 
}
	 public void back(View v)
	 {
		 FeedbackActivity.this.finish();
	 }
	 /**
	  * Starts with a fallback string resource and replaces it with the package's versionName when
	  * the lookup succeeds.
	  */
	 private String  getVersion(){
			String versionText=getResources().getString(R.string.Version_number_is_wrong);
			PackageManager pm=getPackageManager();
			try {
				packinfo=pm.getPackageInfo(getPackageName(), 0);
				version = packinfo.versionName;
				System.out.println("version==========="+version);
				System.out.println("packinfo==========="+packinfo);
				versionText = version;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			return versionText;
		}
		protected CustomProgressDialog proDialog = null;
		/**
		 * The hint is applied only when the dialog is first created; a call while one is already
		 * open just shows it again.
		 */
		protected void startProgressDialog(String hint) {
			if (proDialog == null) {
				proDialog = CustomProgressDialog.createDialog(this);
				proDialog.setMessage(hint + "...");
			}
			proDialog.show();
		}

		protected void stopProgressDialog() {
			if (proDialog != null) {
				proDialog.dismiss();
				proDialog = null;
			}
		}

		/**
		 * Dismisses the progress dialog when the activity stops so it is not left attached to a
		 * window that is no longer visible.
		 */
		public void onStop() {
			stopProgressDialog();
			super.onStop();
		}
}
