/*
 * Shows one user's profile and lets the viewer chat with them, add them as a friend, or open a
 * per-contact menu. With no "style" extra the profile is read from local contact info through
 * UserUtils; with "style" every field comes from the intent extras. For a non-friend, the send
 * button becomes an add-friend button. It sends a request through EMContactManager on a worker
 * thread, then processContactsAndGroups posts the current contact usernames to a server. The reply
 * is used to rebuild the in-memory contact map and the UserDao table, with the two placeholder
 * entries put back.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.SheQuYiHaoApplication;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.UserUtils;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.google.gson.Gson;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.activity.ImageBiggerDialog;
import com.dalnenix.ioc.util.Stranger;
import com.dalnenix.ioc.view.RoundImageView;
import com.dalnenix.ioc.view.ceshiDialog;
import com.dalnenix.ioc.view.ceshiDialog.BBDialogBtnClickListener;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class PersionDetailActivity extends Activity {
	//头像
	RoundImageView iv_head;
	//更多
	public ImageView more;
	//发消息
	public Button sendmessage;
	//昵称
	public  TextView name;
	//账号
	public TextView zhanghao; 
	//性别
	public TextView xingbie;
	//生日
	public TextView shengri;
	//签名
	public TextView qianming;
	public TextView uname;
	public TextView uzhanghao;
	public TextView uxingbie;
	public TextView ushengri;
	public TextView uqianming;
	public TextView detail;
	public ImageView back;
	ceshiDialog dialog;
	String usern;
	Map<String, User> userlist = new HashMap<String, User>();
	String style;
	String groupid;
	String bri;
	String Avatar;
	String sign;
	String Nick;
	String Sex;
	String username;
	String Isfriend;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persion_detail);
		
		final Bundle bundle = this.getIntent().getExtras();
		
		username = bundle.getString("username");
		
		
		// The presence of "style" picks the mode. The other extras are read only in that case, so
		// in local mode they stay null and later code must check style before using them.
		if (bundle.getString("style")!=null) {
			style = bundle.getString("style");
		    groupid = bundle.getString("groupid");
		    bri = bundle.getString("bri");
		    Avatar = bundle.getString("Avatar");
		    Isfriend = bundle.getString("Isfriend");
		    Nick = bundle.getString("Nick");
		    Sex = bundle.getString("Sex");
		    sign = bundle.getString("sign");
		
	}
		
		
		
		iv_head = (RoundImageView)findViewById(R.id.iv_userhead);
		more = (ImageView)findViewById(R.id.persion_more);
		sendmessage = (Button)findViewById(R.id.persion_send);
		name = (TextView)findViewById(R.id.user_name);
		zhanghao = (TextView)findViewById(R.id.user_number);
		xingbie = (TextView)findViewById(R.id.user_sex);
		shengri = (TextView)findViewById(R.id.user_birthday);
		qianming = (TextView)findViewById(R.id.user_qianming);
		uzhanghao = (TextView)findViewById(R.id.zhanghao);
		uxingbie = (TextView)findViewById(R.id.xingbie);
		ushengri = (TextView)findViewById(R.id.shengri);
		uqianming = (TextView)findViewById(R.id.qianming);
	  	detail = (TextView)findViewById(R.id.persion_detail);
	  	
	  	// In local mode each field calls UserUtils.getUserInfo again for the same username rather
	  	// than reusing one result.
	  	if (style==null) {
			UserUtils.setUserAvatar(PersionDetailActivity.this, username, iv_head);
			name.setText(UserUtils.getUserInfo(username, this).getNick());
			zhanghao.setText(username);
			xingbie.setText(UserUtils.getUserInfo(username, this).getSex());
			shengri.setText(UserUtils.getUserInfo(username, this).getBirthday());
			qianming.setText(UserUtils.getUserInfo(username, this).getSign());
		} else {
			
			// The avatar is loaded from the Avatar extra with the default drawable as placeholder.
			// If building the request throws, the default drawable is loaded directly instead.
			try {
				Picasso.with(PersionDetailActivity.this)
				.load(Avatar).placeholder(R.drawable.default_avatar)
				.into(iv_head);
			} catch (Exception e1) {
				Picasso.with(PersionDetailActivity.this)
				.load(R.drawable.default_avatar).into(iv_head);
			}
			name.setText(Nick);
			zhanghao.setText(username);
			xingbie.setText(Sex);
			qianming.setText(sign);
			shengri.setText(bri);
		}
	  	
	  
	  	
	  	iv_head.setOnClickListener(new OnClickListener() {//查看头像
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersionDetailActivity.this, ImageBiggerDialog.class);
				if (style==null) {
					// The enlarged view gets the same image source the header used: the cached
					// contact's avatar in local mode, the Avatar extra otherwise.
					intent.putExtra("img", UserUtils.getUserInfo(username, PersionDetailActivity.this).getAvatar());
				} else {
					intent
					.putExtra("img", Avatar);
				}
					
				startActivity(intent);
			}
		});
	  	
	  	// There are three button behaviours: local contact opens chat, passed-in user with
	  	// Isfriend "1" opens chat, and anyone else gets the add-friend flow.
	  	if (style==null) {
	  		sendmessage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 进入聊天页面

					startActivity(new Intent(PersionDetailActivity.this, ChatActivity.class).putExtra(
							"userId", username));
				}
			});
		} else if (Isfriend.equals("1")) {
			sendmessage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 进入聊天页面

					startActivity(new Intent(PersionDetailActivity.this, ChatActivity.class).putExtra(
							"userId", username));
				}
			});
		} else {
			sendmessage.setText("添加好友");
			sendmessage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Adding yourself is refused before any other check, using the logged-in name
					// from the application.
					if (SheQuYiHaoApplication.getInstance().getUserName().equals(username)){
			  			String str = getString(R.string.not_add_myself);
			  			dialog = new ceshiDialog(PersionDetailActivity.this, str, new BBDialogBtnClickListener() {
							
							@Override
							public void cancelBtnOnClick(View v) {
								
								dialog.dismiss();
							}
						});
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
			  			return;
			  		}

			  		// A username already in the contact map is not re-requested. A blacklisted
			  		// contact gets its own message telling the user to unblock instead.
			  		if(SheQuYiHaoApplication.getInstance().getContactList().containsKey(username)){
			  		    //提示已在好友列表中(在黑名单列表里)，无需添加
			  			if(EMContactManager.getInstance().getBlackListUsernames().contains(username)){
			  			    String str = "此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可";
			  			    dialog = new ceshiDialog(PersionDetailActivity.this, str, new BBDialogBtnClickListener() {
								
								@Override
								public void cancelBtnOnClick(View v) {
									
									dialog.dismiss();
								}
							});
							dialog.show();
							dialog.setCanceledOnTouchOutside(true);
			  			    return;
			  			}
			  			String strin =getString(R.string.This_user_is_already_your_friend);
			  			dialog = new ceshiDialog(PersionDetailActivity.this, strin, new BBDialogBtnClickListener() {
							
							@Override
							public void cancelBtnOnClick(View v) {
								
								dialog.dismiss();
							}
						});
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
			  			return;
			  		}
			  		
			  	    // The progress dialog ignores outside touches, so it stays until the worker
			  	    // thread dismisses it on either the success or the failure path.
			  	    progressDialog = new ProgressDialog(PersionDetailActivity.this);
					String stri = PersionDetailActivity.this.getResources().getString(R.string.Is_sending_a_request);
					
					progressDialog.setMessage(stri);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					
					
					new Thread(new Runnable() {
						public void run() {

							try {
								// Both calls run off the UI thread because they block on the
								// network. Toasts and dialog changes are posted back with
								// runOnUiThread.
								String s = getResources().getString(R.string.Add_a_friend);
								EMContactManager.getInstance().addContact(username, s);
								// processContactsAndGroups catches its own I/O errors. Only
								// EaseMobException or unchecked exceptions from it reach the
								// failure branch, so a failed sync can still show the success
								// toast.
								processContactsAndGroups();
								runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										String s1 = getResources().getString(R.string.send_successful);
										Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
									}
								});
							} catch (final Exception e) {
								runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										String s2 = getResources().getString(R.string.Request_add_buddy_failure);
										Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}).start();
			  		
				}
			});
		}
	  	
	  	
	  	
	  	// The more menu is wired only in local mode, where username is known to be a stored
	  	// contact.
	  	if (style==null) {
	  		more.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PersionDetailActivity.this, PersionRightDialog.class);
					intent.putExtra("userId", username);
					startActivity(intent);
					
				}
			});
		}
		
	}
	/**
	 * Its View parameter matches the signature Android uses for XML onClick handlers.
	 */
	public void back(View view) {
		finish();
	}
	
	/**
	 * The sync sends the logged-in user id and a JSON array of contact usernames as a UTF-8 form
	 * post. It parses the reply into Stranger and, when error is "1", overwrites contacts with the
	 * returned user data before saving to memory and UserDao.
	 */
	private void processContactsAndGroups() throws EaseMobException {
		// 把userlist插入到数据库
		try {

			HttpClient httpclient = new DefaultHttpClient();
			((DefaultHttpClient) httpclient).setRoutePlanner(new org.apache.http.impl.conn.ProxySelectorRoutePlanner(httpclient.getConnectionManager().getSchemeRegistry(), java.net.ProxySelector.getDefault()));

			// 要传递的参数.
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			// This is a copy, so the application's map is changed only once, by setContactList,
			// after the reply has been merged.
			Map<String, User> contacts = new HashMap<String, User>(SheQuYiHaoApplication.getInstance().getContactList());
			Gson gson = new Gson();
			// The placeholder entries are removed from this copy so that friendsid carries only real usernames.
			// For example, keys {a, b, item_new_friends, item_groups} are sent as ["a","b"].
			if(contacts.containsKey("item_new_friends")){
				contacts.remove("item_new_friends");
				contacts.remove("item_groups");
			}
			
			System.out.println(gson.toJson(contacts.keySet()));
			// 添加参数
			formparams.add(new BasicNameValuePair("userid", SheQuYiHaoApplication.getInstance().getUserName()));
			formparams.add(new BasicNameValuePair("friendsid",gson.toJson(contacts.keySet())));

			// 将参数转码
			HttpPost post = new HttpPost(
					"http://203.0.113.10:8080/SQYHServers/friends/newupdatefriends");
			UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(
					formparams, "UTF-8");
			post.setEntity(uefEntity);
			HttpResponse response = httpclient.execute(post);
			HttpEntity resEntity = response.getEntity();
			String result= EntityUtils.toString(resEntity);
			// The connection manager is shut down only after the body has been read into result,
			// because EntityUtils needs the open stream.
			httpclient.getConnectionManager().shutdown();
			System.out.println(result);
			Stranger stranger = gson.fromJson(result, Stranger.class);
			  
			UserDao dao = new UserDao(this);
			// An error value of "1" is the success case here. Any other value leaves memory and
			// the database unchanged.
			if (stranger.error.equals("1")) {
				

				// Reply entries are matched to positions by index up to the contacts size, and
				// null slots are skipped. Each non-null entry is keyed by its own username, so it
				// replaces or adds that contact.
				for (int i = 0; i < contacts.size(); i++) {
					
					if (stranger.data.get(i)==null) {
						
					} else {
						
				      User user = new User();
				      user.setUsername(stranger.data.get(i).username);
				      user.setAvatar(stranger.data.get(i).imagepath);
				      user.setBirthday(stranger.data.get(i).birthday);
				      user.setImagepath(stranger.data.get(i).imagepath);
				      user.setNick(stranger.data.get(i).nickname);
				      user.setNickname(stranger.data.get(i).nickname);
				      user.setIsfriend("1");
				      // A missing remark is stored as an empty string, so UserDao never receives
				      // null for it.
				      if (stranger.data.get(i).remarks==null) {
				    	  user.setRemarks("");  
					} else {
						user.setRemarks(stranger.data.get(i).remarks);
					}
				      user.setSex(stranger.data.get(i).sex);
				      user.setSign(stranger.data.get(i).sign);
				      // The header must be set before the put so the list can group this user by
				      // initial.
				      setUserHearder(stranger.data.get(i).username, user);
				      contacts.put(stranger.data.get(i).username, user);
					} 

				}

				// The placeholders are added back after the merge so the saved list still has the
				// "new friends" and "group chat" rows. item_groups gets an empty header, while
				// item_new_friends gets its header elsewhere.
				User newFriends = new User();
				newFriends.setUsername("item_new_friends");
				String strChat =getResources().getString(
						R.string.Application_and_notify);
				newFriends.setNick(strChat);
				contacts.put("item_new_friends", newFriends);
				User groupUser = new User();
				String strGroup = getResources().getString(R.string.group_chat);
				groupUser.setUsername("item_groups");
				groupUser.setNick(strGroup);
				groupUser.setHeader("");
				contacts.put("item_groups", groupUser);
				
				// 存入内存
				SheQuYiHaoApplication.getInstance().setContactList(contacts);
				System.out.println("----------------"+contacts.values().toString());
				// 存入db
				List<User> users = new ArrayList<User>(contacts.values());
				dao.saveContactList(users);

			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置header属性
	 * @param username
	 * @param user
	 */
	protected void setUserHearder(String username, User user) {
		// Derives the sort initial from the nickname, or from the username when the nickname is
		// empty. For example "Alice" gives "A", "3abc" gives "#", and a Chinese name such as 张三
		// gives "Z" from the pinyin of its first character. Any initial outside a–z after
		// conversion becomes "#".
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		// The check uses the username parameter, not user.getUsername(), so the caller must pass
		// the matching name.
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1))
					.get(0).target.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

}
