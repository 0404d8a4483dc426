/*
 * Edits one text value and sends it to a server. On create it reads the current username from the
 * "user" preferences, loads that user's rows from the local database, and fills the title and
 * field from intent extras. On confirm, a non-empty value is returned to the caller, posted to one
 * of three endpoints chosen by the "set" extra, and the activity finishes without waiting. The
 * asynchronous callback parses the reply into PersonImgData and, on success, stores the sign, the
 * nickname or a friend remark locally.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.SheQuYiHaoApplication;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.google.gson.Gson;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.app.Ioc;
import com.dalnenix.ioc.db.sqlite.Selector;
import com.dalnenix.ioc.db.sqlite.WhereBuilder;
import com.dalnenix.ioc.event.util.PersonImgData;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;

import java.util.LinkedHashMap;
import java.util.List;

public class OnlyEditextActivity extends Activity {
	private EditText editText;
	private TextView title;
	String settingType;
	Intent intent;
	/**
	 * Result code taken from the "resultcode" extra and handed back unchanged through setResult;
	 * getInt yields 0 when the extra is absent.
	 */
	private int code;
	private String mimecontent;

	Bundle bundle;

	private List<User> users;
	private String username;

	/**
	 * Only assigned when a "name" extra is present. It is the friend id sent for remarks and the
	 * key into the contact list.
	 */
	private String friendsname;

	Selector selector;

	Button confirmButton;
	/*
	 * 后退按钮
	 */
	Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, and the custom title layout can
		// only be applied after the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.onlyeditext);
		// 自定义标题
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_dingwei);
		super.onCreate(savedInstanceState);
		SharedPreferences userinfo = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		username = userinfo.getString("username", "");
		/*
		 * 查询当前用户
		 */
		selector = Selector.from(User.class);
		selector.where(WhereBuilder.b("username", "=", username));
		users = Ioc.getIoc().getDb("/sdcard/", "no1community")
				.findAll(selector);

		// 头标题
		title = (TextView) findViewById(R.id.dingwei_title);
		// 右边button
		confirmButton = (Button) findViewById(R.id.dingwei_title_dingwei);
		confirmButton.setText("确定");
		editText = (EditText) findViewById(R.id.edit_note);
		Bundle extras = this.getIntent().getExtras();
		// getExtras returns null when the launching intent has no extras, so callers must always
		// pass at least "set".
		settingType = extras.getString("set");
		code = extras.getInt("resultcode");
		System.out.println("code=========" + code);
		mimecontent = extras.getString("mimecontent");
		if (extras.getString("name") != null) {
			friendsname = extras.getString("name");
		}
		title.setText(settingType);
		// An empty or missing "mimecontent" leaves the field blank with an empty hint.
		if (mimecontent != null && !mimecontent.equals("")) {
			editText.setText(mimecontent);
		} else {
			editText.setHint("");
		}
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				String url;
				// Empty input only shows a toast; no result is set, no request is sent and the
				// screen stays open.
				if (editText.getText().toString().equals("")) {
					Toast.makeText(OnlyEditextActivity.this,
							settingType + "不能为空", Toast.LENGTH_SHORT)
							.show();

				} else {
					Intent intent = new Intent();
					/* 把输入框中的内容返回 */
					intent.putExtra("result", editText.getText().toString());
					// The result is set before the request, so the caller receives the typed text
					// even if the server call later fails.
					setResult(code, intent);
					// Any "set" value other than these two literals falls through to the
					// friend-remark branch, which sends userid, friendsid and remarks instead of
					// username.
					if (settingType.equals("设置签名")) {
						url = "http://203.0.113.10:8080/SQYHServers/user/updategxname";
						map.put("username", username);
						map.put("gxname", editText.getText().toString());
					} else if (settingType.equals("设置昵称")) {
						url = "http://203.0.113.10:8080/SQYHServers/user/updatenickname";
						map.put("username", username);
						map.put("nickname", editText.getText().toString());
					} else {
						url = "http://203.0.113.10:8080/SQYHServers/friends/updateremarks";
						map.put("userid", username);
						map.put("friendsid", friendsname);
						map.put("remarks", editText.getText().toString());
					}
					AjaxCallBack ajaxCallBack=new AjaxCallBack(){

						/**
						 * @param status 返回的信息
						 */
						@Override
						public void callBack(ResponseEntity status) {
							String s2 = status.getContentAsString();
							Gson gson = new Gson();
							PersonImgData fromJson = gson.fromJson(s2,
									PersonImgData.class);
							if (fromJson != null) {
								String e = fromJson.error;
								String m = fromJson.message;
								String d = fromJson.data;
								System.out.println(" message" + m);
								System.out.println(" data" + d);
								// An error value of "0" is treated as failure and the server
								// message is shown; any other value counts as success.
								if (e.equals("0")) {
									Toast.makeText(OnlyEditextActivity.this, m,
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(OnlyEditextActivity.this, "修改成功",
											Toast.LENGTH_SHORT).show();
									// The new User carries only the changed field and is applied
									// as an update to rows whose username matches the current
									// user.
									User user=new User();
									if (settingType.equals("设置签名")) {
										user.setSign(editText.getText()
												.toString());
										Ioc.getIoc()
												.getDb("/sdcard/",
														"no1community")
												.update(user,
														WhereBuilder
																.b("username",
																		"=",
																		username));
									}else if(settingType.equals("设置昵称")){
										user.setNickname(editText.getText()
												.toString());
										// The nickname is also pushed to the chat manager, so chat
										// peers see the new name in addition to the local table.
										EMChatManager.getInstance().updateCurrentUserNick(
										editText.getText().toString());
										Ioc.getIoc()
										.getDb("/sdcard/",
												"no1community")
										.update(user,
												WhereBuilder
														.b("username",
																"=",
																username));
										
									}else {
										// The dialog is shown only if the activity is not
										// finishing; because finish() runs right after the request
										// is queued, it may never appear.
										final ProgressDialog pd = new ProgressDialog(OnlyEditextActivity.this);
										pd.setMessage("正在备注好友");
										pd.setCanceledOnTouchOutside(false);
										if (!isFinishing()) pd.show();
										try {
										username=getSharedPreferences("user",MODE_PRIVATE).getString("username", "");
										// If the friend is not in the in-memory contact list,
										// setRemarks throws. The catch block then just dismisses
										// the dialog, and the remark is not saved locally.
										User finduser = SheQuYiHaoApplication.getInstance().getContactList().get(friendsname);
										finduser.setRemarks(editText.getText().toString());
										new UserDao(OnlyEditextActivity.this).saveContact(finduser);
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												pd.dismiss();
											}
										});
										}catch(Exception e3) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													pd.dismiss();
												}
											});
										}
									}
								}

							} else {
								Toast.makeText(OnlyEditextActivity.this,
										"服务器未开启", Toast.LENGTH_SHORT).show();
							}
						}

						/**
						 * 手动阻塞请求的条件
						 * 
						 * @return 是否阻塞
						 */
						@Override
						public boolean stop() {
							// Returning false means the request is never held back by this
							// callback.
							return false;
						}
						
					};
					FastHttp.ajax(url, map, ajaxCallBack);
					// The activity finishes as soon as the request is queued; the toasts and
					// database writes happen later, inside the callback.
					finish();
				}

			}

		});

	}

	/**
	 * Closes the screen without calling setResult, so the caller gets RESULT_CANCELED and no data.
	 */
	public void back(View view) {
		
		finish();
	}

}
