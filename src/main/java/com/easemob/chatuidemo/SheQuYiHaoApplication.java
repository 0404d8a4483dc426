/*
 * Keeps the chat login (account name and password, in a private preferences file) and a lazily
 * loaded contact map for the whole process. onCreate publishes the singleton and, when both
 * credentials are stored, logs in to the chat service again. logout clears the stored credentials,
 * drops the cached contacts and leaves the chat service, so the next start does not log in.
 */
package com.easemob.chatuidemo;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.dalnenix.ioc.activity.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用：保存聊天登录状态（用户名、密码）与好友列表
 */
public class SheQuYiHaoApplication extends MyApplication {
	private static final String PREF_USERNAME = "username";
	private static final String PREF_PWD = "pwd";
	private static SheQuYiHaoApplication instance;
	/** 当前用户的昵称 */
	public static String currentUserNick = "";
	private Map<String, User> contactList;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this runs.
		instance = this;
		// 已登录过：像SDK一样自动登录聊天服务器
		if (getUserName() != null && getPassword() != null) {
			EMChatManager.getInstance().login(getUserName(), getPassword(), null);
		}
	}

	public static SheQuYiHaoApplication getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return getSharedPreferences("hxsdk", Context.MODE_PRIVATE);
	}

	/** 聊天服务器的用户名，未登录时为 null */
	public String getUserName() {
		return prefs().getString(PREF_USERNAME, null);
	}

	public void setUserName(String username) {
		prefs().edit().putString(PREF_USERNAME, username).commit();
	}

	public String getPassword() {
		return prefs().getString(PREF_PWD, null);
	}

	public void setPassword(String pwd) {
		prefs().edit().putString(PREF_PWD, pwd).commit();
	}

	/** 好友列表（可修改，不为 null）；登录后没有时从本地数据库读，未登录时为空 */
	public synchronized Map<String, User> getContactList() {
		if (contactList == null) {
			// The result is not cached: before login every call returns a new empty map, and
			// entries put into it are not kept.
			if (getUserName() == null) return new HashMap<String, User>();
			contactList = new UserDao(this).getContactList();
		}
		return contactList;
	}

	public synchronized void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/** 退出登录：清除登录时保存的信息，退出聊天服务器；callback 可为 null */
	public void logout(EMCallBack callback) {
		prefs().edit().clear().commit();
		// Takes the same lock as the synchronized getContactList and setContactList, so the reset
		// is ordered with their reads and writes.
		synchronized (this) {
			contactList = null;
		}
		currentUserNick = "";
		EMChatManager.getInstance().logout();
		if (callback != null) callback.onSuccess();
	}
}
