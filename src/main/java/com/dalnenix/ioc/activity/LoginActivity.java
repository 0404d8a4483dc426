/*
 * Runs the login screen: it checks a phone number or account name, then posts the credentials, a
 * mode flag and the push registration ID to the login endpoint through FastHttp. On success, the
 * response profile is saved to the local database and the "user" preferences, and the chat
 * credentials are kept in fields. A nickname activity is then started for a result. When it
 * returns OK, onActivityResult logs into the chat server, and processContactsAndGroups syncs the
 * friend list with the server and builds the contact map held by the application and UserDao. The
 * progress dialog opened for the chat login is dismissed in onStop.
 */
package com.dalnenix.ioc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.SheQuYiHaoApplication;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.google.gson.Gson;
import com.dalnenix.ioc.BaseUrl;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.app.Ioc;
import com.dalnenix.ioc.db.sqlite.Selector;
import com.dalnenix.ioc.db.sqlite.WhereBuilder;
import com.dalnenix.ioc.event.util.PersonDataResult;
import com.dalnenix.ioc.inject.InjectView;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.Stranger;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.ceshiDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

@SuppressLint("NewApi")
public class LoginActivity extends Activity implements View.OnClickListener{
	/**
	 * Request code for the nickname activity; onActivityResult only continues the chat login when
	 * this code comes back with RESULT_OK.
	 */
	public static final int REQUEST_CODE_SETNICK = 1;
	private EditText login_username;
	Button back;
	Button button;
	LeftAdapter leftAdapter;
	private EditText login_password;
	private CheckBox change_login;
	private Button logid_sigin_in;
	private TextView login_reginster;
	private TextView login_forget_password;
	private TextView password;
	private CheckBox checkBox1;
	/**
	 * Chat-server user id from the login response; it must be set before the nickname activity
	 * returns, because onActivityResult logs in with it.
	 */
	private String currentUsername;
	private String currentPassword;
	/**
	 * Set true just before the chat login; both login callbacks act only while it is true, and
	 * nothing shown here sets it back to false.
	 */
	private boolean progressShow;
	private String S;
	private String Log_num;
	TextView textView;
	/**
	 * Contact map keyed by username, filled by processContactsAndGroups, including the two pseudo
	 * entries "item_new_friends" and "item_groups".
	 */
	@InjectView
	Map<String, User> userlist=new HashMap<String, User>();
	ImageView logo_img;
	private ArrayList<String> user_lists = new ArrayList<String>();
	private boolean autoLogin = false;
	/**
	 * One shared instance, overwritten field by field on every successful login and then saved or
	 * updated in the local database.
	 */
	User user=new User();
//	user是保存到本地的user.
	String stop;
	/**
	 * Username from the login response, later posted as "userid" when friends are synced.
	 */
	String username;
	int inputType;
	/**
	 * Recomputed on each click from change_login_text_map: "0" for phone login, "1" for account
	 * login; it is also sent as the "Flag" parameter.
	 */
	String login_key;
	String channelId;
	/**
	 * Login mode: 0 (phone, the default) or 1 (account); switched only by the change_login
	 * checkbox.
	 */
	int change_login_text_map=0;
	String change_login_text;
	/**
	 * Shared by every error path; each new dialog replaces the field, and each cancel listener
	 * dismisses whatever the field holds at that moment.
	 */
	ceshiDialog dialog;
//	初始化所有程序
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activitynew);
		// When the chat SDK already has a session, MainActivity is started and no views or
		// listeners are set up here.
		if (DemoHXSDKHelper.getInstance().isLogined()) {
			autoLogin = true;
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
		}else{
		logo_img=(ImageView) this.findViewById(R.id.logo_img);
		View v=findViewById(R.id.test_layout_one);
		// Drawable alpha runs from 0 to 255, so 50 leaves the two background panels mostly
		// transparent.
		v.getBackground().setAlpha(50);
		View v_two=findViewById(R.id.test_layout_two);
		v_two.getBackground().setAlpha(50);
		login_username = (EditText) findViewById(R.id.username);
//		点击自动弹出数字键盘
		inputType = InputType.TYPE_CLASS_NUMBER;
		login_username.setInputType(inputType);
//		输入的最大数据为11
		InputFilter[] filters = {new InputFilter.LengthFilter(11)};
		login_username.setFilters(filters);
		login_password = (EditText) findViewById(R.id.password);
		SharedPreferences preferences=getSharedPreferences("user", MODE_PRIVATE);
		// getString is given "" as its default, so a first run fills the field with empty text; a
		// saved "tel" from an earlier login fills in the phone number.
		if(preferences.getString("tel", "")!=null){
			login_username.setText(preferences.getString("tel", ""));
		}
		change_login=(CheckBox) findViewById(R.id.change_login);
		logid_sigin_in=(Button) findViewById(R.id.login_login);
		login_reginster=(TextView) findViewById(R.id.login_register);
		login_forget_password=(TextView) findViewById(R.id.login_forgetpwd);
		password=(TextView) findViewById(R.id.password);
		// A number passed in as the "key3" extra takes the place of the saved phone number.
		Log_num=getIntent().getStringExtra("key3");
		if(Log_num!=null) login_username.setText(Log_num);
		checkBox1=(CheckBox) findViewById(R.id.login_checkbox);
		logid_sigin_in.setOnClickListener(this);
		change_login_text=login_username.getHint().toString().trim();
		// Each switch clears the typed name and swaps the hint, length limit and keyboard. Checked
		// means account mode with an 18-character limit, the longest form isUSERID accepts. In
		// that branch the last setInputType call, TYPE_CLASS_TEXT, is the one in effect. Unchecked
		// means phone mode with 11 characters and a phone keypad.
		change_login.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
//				ture替换成账号登陆
				if(isChecked){
					System.err.println("===========================这能行么");
					change_login.setText("手机登陆");
					login_username.setHint("账号登陆");
					login_username.setText("");
					change_login_text_map=1;
					login_username.setInputType(InputType.TYPE_CLASS_NUMBER);
					InputFilter[] filters = {new InputFilter.LengthFilter(18)};
					login_username.setFilters(filters);
					login_username.setInputType(InputType.TYPE_CLASS_TEXT);
				}
//				false替换成手机登陆
				else{
					System.err.println("===========================不行啊啊");
					change_login.setText("账号登陆");
					login_username.setHint("手机登陆");
					login_username.setText("");
					change_login_text_map=0;
					InputFilter[] filters = {new InputFilter.LengthFilter(11)};
					login_username.setFilters(filters);
					login_username.setInputType(InputType.TYPE_CLASS_PHONE);
				}
			}
		});
		// password is looked up by the same id as login_password, so this toggles masking on the
		// password field. Checking the box shows plain text and also clears what was typed.
		checkBox1.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
//					输入所见就是明文
					password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					login_password.setText("");
				}
				else{
//					点击以后是密文
					password.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
				}
			}
		});
		stop=getIntent().getStringExtra("stop");
		System.out.println("tt==============="+stop);
	}}
	
	@Override
	public void onClick(View v) {
//		判断是否是联网
		if(!BaseUrl.isConnect(LoginActivity.this)){
		Toast.makeText(LoginActivity.this, "网络未连接", Toast.LENGTH_LONG).show();
		}
		else{
		// Because login_key is only "0" or "1", exactly one of the four mode/validity branches
		// below runs for non-empty input.
		login_key=Integer.toString(change_login_text_map);
		switch(v.getId()){
		case R.id.login_login:
			String login_name=login_username.getText().toString().trim();
			String login_pass=login_password.getText().toString().trim();
			// 1代表是账号登陆 0代表是手机登陆
	if(!login_name.isEmpty()&&!login_pass.isEmpty()){
		// Account mode needs isUSERID to pass. For example, "abc123" is sent, while "abc12" has
		// only five characters and falls to the error branch.
		if(login_key.equals("1")&&isUSERID(login_name)){

			// LinkedHashMap keeps the form parameters in insertion order.
			LinkedHashMap < String , String > map = new LinkedHashMap < String , String >();//创建请求参数map 	
			Gson gson=new Gson();
	
			map.put("telphone", login_name);//手机号
			map.put("password", login_pass);//密码
			map.put("phonetype", "1");//设备类型
			// The push registration ID is sent so the server can bind this device to the account.
			map.put("ChannelId",JPushInterface.getRegistrationID(LoginActivity.this) );//设备的推送id，绑定用
			map.put("Flag", login_key);//0代表手机号登录，1代表账号登录
			AjaxCallBack callback = new AjaxCallBack() { //创建ajax回调接口 对象
			@Override
		public void callBack(ResponseEntity status) {
			//处理请求的返回结果 
			String s=status.getContentAsString();
			Gson gson=new Gson();
			// This account-mode callback parses the content directly; unlike the phone-mode
			// callback, it does not check first for null content.
			PersonDataResult result=gson.fromJson(s, PersonDataResult.class);
			if(result!=null){
			        String error=result.error;
			        String  message=result.message;
			        // An error value of "0" means the server refused the login; its message is
			        // shown and both fields shake. Any other value is treated as success.
			        if(error.equals("0")){
			        	dialog = new ceshiDialog(LoginActivity.this, message,
								new ceshiDialog.BBDialogBtnClickListener() {
									@Override
									public void cancelBtnOnClick(View v) {
										dialog.dismiss();
									}
								});
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
						Animation shake_x = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.shake_x);
						login_username.startAnimation(shake_x);
						login_password.startAnimation(shake_x);
					}
			        else{
			        	// The whole profile from result.data is copied into the shared user before
			        	// it is stored.
			        	user.setConstellation(result.data.constellation);
						user.setAge(result.data.age);
						user.setBirthday(result.data.birthday);
						user.setEmail(result.data.email);
						user.setImagepath(result.data.imagepath);
						user.setImuserid(result.data.imuserid);
						user.setImpassword(result.data.impassword);
						user.setIsadmin(result.data.isadmin);
						user.setLastlogintime(result.data.lastlogintime);
						user.setLoginfailcount(result.data.loginfailcount);
						user.setNameverify(result.data.nameverify);
						user.setNickname(result.data.nickname);
						user.setRegisttime(result.data.registtime);
						user.setSex(result.data.sex);
						user.setSign(result.data.sign);
						user.setStatus(result.data.status);
						user.setTelphone(result.data.telphone);
						user.setUsername(result.data.username);
						// Looks up an existing row by username. A null or empty result leads to a
						// save. When the list is non-null, the update also runs, even right after
						// that save.
						Selector selector = Selector.from(User.class);  
				        selector.where(WhereBuilder.b("username", "=",result.data.username));
				        // Every call opens the database named "no1community" under "/sdcard/"
				        // again.
				        List<User> list = Ioc.getIoc().getDb("/sdcard/", "no1community").findAll(selector);
						if(list==null){
							Ioc.getIoc().getDb("/sdcard/", "no1community").save(user);
						}else{
							if(list.size()==0)
								Ioc.getIoc().getDb("/sdcard/", "no1community").save(user);
							Ioc.getIoc().getDb("/sdcard/", "no1community").update(user, WhereBuilder.b("username", "=", result.data.username));
						}
							// "tel" saved here prefills the username field on the next onCreate;
							// commit writes synchronously before the next step starts.
							SharedPreferences preferences=getSharedPreferences("user", MODE_PRIVATE);
							SharedPreferences.Editor editor=preferences.edit();
							editor.putString("username", result.data.username);
							username=result.data.username;
							editor.putString("tel", result.data.telphone);
							editor.putString("roleid", result.data.roleid);
							editor.commit();
							// The chat credentials are kept in fields because the chat login only
							// happens later, in onActivityResult.
							currentUsername = result.data.imuserid;
							currentPassword = result.data.impassword;
							// The nickname activity gets the username as its preset text; its
							// "edittext" result becomes the current user's nick.
							Intent intent = new Intent(LoginActivity.this, AlertDialog.class);
							intent.putExtra("editTextShow", false);
							intent.putExtra("titleIsCancel", true);
							intent.putExtra("cancel", true);
							intent.putExtra("msg", "");
							intent.putExtra("edit_text", result.data.username);
							startActivityForResult(intent, REQUEST_CODE_SETNICK);
			        }
			}else{
				dialog = new ceshiDialog(LoginActivity.this, "网络连接错误，重新试试",
						new ceshiDialog.BBDialogBtnClickListener() {
							@Override
							public void cancelBtnOnClick(View v) {
								dialog.dismiss();
							}
						});
				dialog.show();
				dialog.setCanceledOnTouchOutside(true);
				Animation shake_x = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.shake_x);
				login_username.startAnimation(shake_x);
				login_password.startAnimation(shake_x);
			}
		}
		public boolean stop() { return false; }; };
		//用FastHttp发送请求
		FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/user/login", map, callback);//这里写的是整体接口地址+参数
		}
		else if(login_key.equals("1")&&!isUSERID(login_name)){
			dialog = new ceshiDialog(LoginActivity.this, "请输入正确的用户名",
					new ceshiDialog.BBDialogBtnClickListener() {
						@Override
						public void cancelBtnOnClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			Animation shake_x = AnimationUtils.loadAnimation(this, R.anim.shake_x);
			login_username.startAnimation(shake_x);
			login_password.startAnimation(shake_x);
	}
		// Phone mode needs isMobileNO to pass; for example, "13812345678" is sent.
		if(login_key.equals("0")&&isMobileNO(login_name)){
			LinkedHashMap < String , String > map = new LinkedHashMap < String , String >();//创建请求参数map 	
			Gson gson=new Gson();
			map.put("telphone", login_name);//手机号
			map.put("password", login_pass);//密码
			map.put("phonetype", "1");//设备类型
			map.put("ChannelId",JPushInterface.getRegistrationID(LoginActivity.this) );//设备的推送id，绑定用
			map.put("Flag", login_key);//0代表手机号登录，1代表账号登录
			AjaxCallBack callback = new AjaxCallBack() { //创建ajax回调接口 对象
			@Override
		public void callBack(ResponseEntity status) {
			//处理请求的返回结果 
			String s=status.getContentAsString();
			// Null content gets the network error dialog, without the shake animation.
			if(s==null){
				dialog = new ceshiDialog(LoginActivity.this, "网络连接错误，重新试试",
						new ceshiDialog.BBDialogBtnClickListener() {
							@Override
							public void cancelBtnOnClick(View v) {
								dialog.dismiss();
							}
						});
				dialog.show();
				dialog.setCanceledOnTouchOutside(true);
			}
			else{	
			Gson gson=new Gson();
			
			PersonDataResult result=gson.fromJson(s, PersonDataResult.class);
			// The success path matches the account-mode callback: save the profile, update
			// preferences, keep the chat credentials, then open the nickname activity.
			if(result!=null){
			        String error=result.error;
			        String  message=result.message;
			        if(error.equals("0")){
						dialog = new ceshiDialog(LoginActivity.this, message,
								new ceshiDialog.BBDialogBtnClickListener() {
									@Override
									public void cancelBtnOnClick(View v) {
										dialog.dismiss();
									}
								});
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
						Animation shake_x = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.shake_x);
						login_username.startAnimation(shake_x);
						login_password.startAnimation(shake_x);
					}
			        else{
			        	user.setConstellation(result.data.constellation);
						user.setAge(result.data.age);
						user.setBirthday(result.data.birthday);
						user.setEmail(result.data.email);
						user.setImagepath(result.data.imagepath);
						user.setImuserid(result.data.imuserid);
						user.setImpassword(result.data.impassword);
						user.setIsadmin(result.data.isadmin);
						user.setLastlogintime(result.data.lastlogintime);
						user.setLoginfailcount(result.data.loginfailcount);
						user.setNameverify(result.data.nameverify);
						user.setNickname(result.data.nickname);
						user.setRegisttime(result.data.registtime);
						user.setSex(result.data.sex);
						user.setSign(result.data.sign);
						user.setStatus(result.data.status);
						user.setTelphone(result.data.telphone);
						user.setUsername(result.data.username);
						Selector selector = Selector.from(User.class);  
				        selector.where(WhereBuilder.b("username", "=",result.data.username));
				        List<User> list = Ioc.getIoc().getDb("/sdcard/", "no1community").findAll(selector);
						if(list==null){
							Ioc.getIoc().getDb("/sdcard/", "no1community").save(user);
						}else{
							if(list.size()==0)
								Ioc.getIoc().getDb("/sdcard/", "no1community").save(user);
							Ioc.getIoc().getDb("/sdcard/", "no1community").update(user, WhereBuilder.b("username", "=", result.data.username));
						}
							SharedPreferences preferences=getSharedPreferences("user", MODE_PRIVATE);
							SharedPreferences.Editor editor=preferences.edit();
							editor.putString("username", result.data.username);
							username=result.data.username;
							editor.putString("tel", result.data.telphone);
							editor.putString("roleid", result.data.roleid);
							editor.commit();
							currentUsername = result.data.imuserid;
							currentPassword = result.data.impassword;
							Intent intent = new Intent(LoginActivity.this, AlertDialog.class);
							intent.putExtra("editTextShow", false);
							intent.putExtra("titleIsCancel", true);
							intent.putExtra("cancel", true);
							intent.putExtra("msg", "");
							intent.putExtra("edit_text", result.data.username);
							startActivityForResult(intent, REQUEST_CODE_SETNICK);
			        }
			      }
				else{
					dialog = new ceshiDialog(LoginActivity.this, "网络连接错误，重新试试",
							new ceshiDialog.BBDialogBtnClickListener() {
								@Override
								public void cancelBtnOnClick(View v) {
									dialog.dismiss();
								}
							});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
					Animation shake_x = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.shake_x);
					login_username.startAnimation(shake_x);
					login_password.startAnimation(shake_x);
				    }
			}
		}
		public boolean stop() { return false; }; };
		//用FastHttp发送请求
		FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/user/login", map, callback);//这里写的是整体接口地址+参数
}else if(login_key.equals("0")&&!isMobileNO(login_name)){
	dialog = new ceshiDialog(LoginActivity.this, "请输入正确的手机号码",
			new ceshiDialog.BBDialogBtnClickListener() {
				@Override
				public void cancelBtnOnClick(View v) {
					dialog.dismiss();
				}
			});
	dialog.show();
	dialog.setCanceledOnTouchOutside(true);
	Animation shake_x = AnimationUtils.loadAnimation(this, R.anim.shake_x);
	login_username.startAnimation(shake_x);
	login_password.startAnimation(shake_x);
}}
else{
	// Reached when either trimmed field is empty, whatever the login mode.
	dialog = new ceshiDialog(LoginActivity.this, "用户名密码不能为空",
			new ceshiDialog.BBDialogBtnClickListener() {
				@Override
				public void cancelBtnOnClick(View v) {
					dialog.dismiss();
				}
			});
	dialog.show();
	dialog.setCanceledOnTouchOutside(true);
	Animation shake_x = AnimationUtils.loadAnimation(this, R.anim.shake_x);
	login_username.startAnimation(shake_x);
	login_password.startAnimation(shake_x);
}
			break;
		}
	}
	}

	/** 
	 * 点击事件，去注册 
	 * 
	 * @param view 
	 */
	public void register(View view) {
		// The login screen finishes straight after starting registration, so it leaves the back
		// stack.
		startActivityForResult(new Intent(this, RegisterActivity.class), 0);
		finish();
	}

	/*
	 * 找回密码
	 */ 
	public void findpass(View view){
		// Same as register: the login screen finishes once password recovery starts.
		startActivityForResult(new Intent(this, FindpassActivity.class), 0);
		finish();
	}

	/*
	 * 按下物理返回键
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's press event is taken. Every branch finishes the activity, and
		// returning true keeps the event from reaching super.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) 
		{
			if(stop=="0"){
				finish();
			}else if(stop=="1"){
				finish();
			}else{
				finish();
			}
			return true;
		} 
		else
			return super.dispatchKeyEvent(event);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Continues the login only when the nickname activity returns OK under
		// REQUEST_CODE_SETNICK; "edittext" from its result becomes the global nick.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SETNICK) {// 设置昵称 
			SheQuYiHaoApplication.currentUserNick = data.getStringExtra("edittext");
			progressShow = true;
			// startProgressDialog adds "..." to the message.
			startProgressDialog("正在登录");	//相对时间
			final long start = System.currentTimeMillis();
			// 调用sdk登陆方法登陆聊天服务器
	    EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {
				
				@Override
				public void onSuccess() {
					// 登陆成功，保存用户名密码
					if (progressShow) {
					// The credentials are saved to the application first. Groups and conversations
					// are then loaded, and contacts processed. Any exception there logs out,
					// dismisses the progress dialog and shows a toast on the UI thread, then
					// returns without finishing. Only a clean run reaches finish().
					SheQuYiHaoApplication.getInstance().setUserName( currentUsername);
					SheQuYiHaoApplication.getInstance().setPassword( currentPassword);
					try {
						// 加载所有本地群和回话
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						// 处理好友和群组
						processContactsAndGroups();
					} catch (Exception e) {
						e.printStackTrace();
						// 取好友或者群聊失败，不让进入主页面
						runOnUiThread(new Runnable() {
							public void run() {
								stopProgressDialog();
								SheQuYiHaoApplication.getInstance().logout(null);
								Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
							}
						});
						return;
					}
					finish();
				}
				
			}
				@Override
				public void onProgress(int progress, String status) {
					
				}
				
				@Override
				public void onError(int code, final String message) {
					// The chat server's error message is added to the localized failure text; the
					// progress dialog is dismissed on the UI thread.
					if (progressShow) {
					runOnUiThread(new Runnable() {
						public void run() {
							stopProgressDialog();
							Toast.makeText(getApplicationContext(),getString(R.string.Login_failed)+ message,
									Toast.LENGTH_SHORT).show();
					
						}
					});
				}
				}
			});
		}
	}
		
	/**
	 * 好友和群组
	 */
	private void processContactsAndGroups() throws EaseMobException {
		// Contact names come from the chat SDK. The blacklist and the joined or created groups are
		// then fetched from the server before the friend sync.
		List<String> usernames = EMContactManager.getInstance().getContactUserNames();

		EMLog.d("roster", "contacts size: " + usernames.size());
		
		List<String> userNames = EMContactManager.getInstance().getBlackListUsernamesFromServer();		
				EMContactManager.getInstance().saveBlackList(userNames);
		
		// 从服务器获取自己加入的和创建的群组列表
		EMGroupManager.getInstance().getGroupsFromServer();
		
		Gson gson= new Gson();
		System.out.println("0000000000"+gson.toJson(usernames));
		HttpClient httpClient = new DefaultHttpClient();
		((DefaultHttpClient) httpClient).setRoutePlanner(new org.apache.http.impl.conn.ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), java.net.ProxySelector.getDefault()));

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userid", username));
		// The contacts go as one JSON array string; for example, ["a","b"] is posted as
		// friendsid=["a","b"], form-encoded in UTF-8.
		nameValuePairs.add(new BasicNameValuePair("friendsid", gson.toJson(usernames)));
//		添加到服务器里面
 		HttpPost httpPost = new HttpPost("http://203.0.113.10:8080/SQYHServers/friends/newupdatefriends");

		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			httpPost.setEntity(entity);

			HttpResponse response = httpClient.execute(httpPost);

			String str = EntityUtils.toString(response.getEntity());
			System.out.println(gson.toJson(usernames));
			System.out.println(str);
			Gson gson2 = new Gson();

			Stranger stranger = gson2.fromJson(str, Stranger.class);
			// Here "1" means success. When any other value comes back, userlist is not filled and
			// no contact list is stored.
			if (stranger.error.equals("1")) {
				
				// stranger.data is read at the same index as usernames, so it is expected to have
				// at least as many entries. Null entries are skipped, and an index past its end
				// throws into the catch block below.
				for(int i=0;i<usernames.size();i++){
					if(stranger.data.get(i)!=null){
						User user=new User();
						user.setUsername(stranger.data.get(i).username);
						user.setAvatar(stranger.data.get(i).imagepath);
						user.setBirthday(stranger.data.get(i).birthday);
						user.setImagepath(stranger.data.get(i).imagepath);
						user.setNick(stranger.data.get(i).nickname);
						user.setNickname(stranger.data.get(i).nickname);
						user.setRoleid(stranger.data.get(i).roleid);
						user.setIsfriend("1");
						// Null remarks are stored as "" so the saved contact always has a string.
						if(stranger.data.get(i).remarks==null)
						{
							user.setRemarks("");
						}
						else
							user.setRemarks(stranger.data.get(i).remarks);
						user.setSex(stranger.data.get(i).sex);
						user.setSign(stranger.data.get(i).sign);
						setUserHearder(stranger.data.get(i).username, user);
						userlist.put(stranger.data.get(i).username, user);
					}
				}
				// Two pseudo contacts are added after the real ones: the new-friends/notifications
				// item and the group-chat item, each with a localized nick.
				User newFriends = new User();
				newFriends.setUsername("item_new_friends");
				String strChat = getResources().getString(R.string.Application_and_notify);
				newFriends.setNick(strChat);

				userlist.put("item_new_friends", newFriends);
				// 添加"群聊"
				User groupUser = new User();
				String strGroup = getResources().getString(R.string.group_chat);
				groupUser.setUsername("item_groups");
				groupUser.setNick(strGroup);

				userlist.put("item_groups", groupUser);
				// 存入内存
				SheQuYiHaoApplication.getInstance().setContactList(userlist);
				System.out.println("----------------"+userlist.values().toString());
				// 存入db
				UserDao dao = new UserDao(LoginActivity.this);
				List<User> users = new ArrayList<User>( userlist.values());
				dao.saveContactList(users);
			}

			// The connection manager is shut down on the try path whether or not error was "1".
			httpClient.getConnectionManager().shutdown();

		} catch (Exception err)

		{
			// On any failure in the request or parsing, the fallback builds contacts from the bare
			// chat usernames plus the two pseudo entries, and stores them the same way.
			err.printStackTrace();
			System.out.println("\u8fd9\u662f\u795e\u9a6cbug\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
		    for(int i=0;i<usernames.size();i++){
			User user=new User();
			user.setUsername(usernames.get(i));
			setUserHearder(usernames.get(i),user);
			userlist.put(usernames.get(i), user);}
		    User newFriends = new User();
			newFriends.setUsername("item_new_friends");
			String strChat = getResources().getString(R.string.Application_and_notify);
			newFriends.setNick(strChat);

			userlist.put("item_new_friends", newFriends);
			// 添加"群聊"
			User groupUser = new User();
			String strGroup = getResources().getString(R.string.group_chat);
			groupUser.setUsername("item_groups");
			groupUser.setNick(strGroup);

			userlist.put("item_groups", groupUser);
			// 存入内存
			SheQuYiHaoApplication.getInstance().setContactList(userlist);
			System.out.println("----------------"+userlist.values().toString());
			// 存入db
			UserDao dao = new UserDao(LoginActivity.this);
			List<User> users = new ArrayList<User>( userlist.values());
			dao.saveContactList(users);
		}}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// After the auto-login in onCreate, nothing further runs here.
		if (autoLogin) {
			return;
		}
	}
	/**
	 * Sets the index letter used to group a contact. The nick is used when non-empty, otherwise
	 * the username, and that name must not be empty because charAt(0) is read. "item_new_friends"
	 * gets "", a name starting with a digit such as "3abc" gets "#", and anything else takes the
	 * upper-cased first letter of its HanziToPinyin conversion, with "#" when that letter falls
	 * outside a to z.
	 */
	protected void setUserHearder(String username, User user){
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName =  user.getUsername();
		}

		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	
}
	
	/**
	 * 
	 * @方法说明：验证登录名是数字和字符或纯汉字
	 * @param mobiles
	 * @return	
	 */
    public static boolean isUSERID(String mobiles) {
        // The whole string must be either 6 to 16 ASCII letters and digits, or 6 to 18 CJK
        // ideographs; mixing the two fails. For example, "abc123" passes, and "abc123" followed by
        // a Chinese character fails.
        String telRegex = "(^[A-Za-z0-9]{6,16}$)|(^[\u4e00-\u9fa5]{6,18}$)"; 
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }
    
    
    /**
     * @验证手机号码是正确
     */
    public static boolean isMobileNO(String mobiles){
        // matches() checks the whole string: a 1, a digit from 3 to 9, then nine more digits. For
        // example, "13812345678" passes, while "12812345678" fails on its second digit.
        String telRegex = "[1][3-9]\\d{9}"; 
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
       
    }
	
	
    /**
     * Created lazily; its message is fixed at creation. A second start while it exists shows the
     * old text, and only stopProgressDialog, by nulling the field, lets the next start use a new
     * message.
     */
    protected CustomProgressDialog proDialog = null;  
    protected void startProgressDialog(String message) {
    	if (proDialog == null) {
    		proDialog = CustomProgressDialog.createDialog(LoginActivity.this);
    		proDialog.setMessage(message+"...");
    	}
    	
    	proDialog.show();
    }
    protected void stopProgressDialog() {
    	if (proDialog != null) {
    		proDialog.dismiss();
    		proDialog=null;
    		
    	}
    }
//	        关闭后的生命周期
    @Override
    public void onStop() {
    	// Dismissing here keeps the dialog from outliving the activity, for example after finish()
    	// on a successful chat login.
    	stopProgressDialog();
    	super.onStop();
    }
}
