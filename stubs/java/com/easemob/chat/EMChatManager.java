// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMChatManager), which can't be had.
// The chat server only signs users in here: no networking; conversations are kept in memory per user.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	/** 用户名 → (对方用户名 → 会话) */
	private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
	private String currentUser;
	private String currentUserNick;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** 登录；回调像SDK一样在后台线程执行 */
	public void login(String username, String password, final EMCallBack callback) {
		final boolean ok = username != null && username.length() > 0 && password != null && password.length() > 0;
		synchronized (this) {
			if (ok) currentUser = username;
		}
		if (callback == null) return;
		new Thread(new Runnable() {
			public void run() {
				if (ok) callback.onSuccess();
				else callback.onError(-1, "用户名或密码为空");
			}
		}).start();
	}

	public synchronized void logout() {
		currentUser = null;
		currentUserNick = null;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** 会话都在内存中，无需加载 */
	public void loadAllConversations() {
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		currentUserNick = nick;
		return true;
	}

	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> all = conversations.get(currentUser);
		if (all == null) {
			all = new Hashtable<String, EMConversation>();
			conversations.put(currentUser, all);
		}
		return all;
	}

	public synchronized EMConversation getConversation(String username) {
		Hashtable<String, EMConversation> all = getAllConversations();
		EMConversation conversation = all.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			all.put(username, conversation);
		}
		return conversation;
	}

	/** 把消息加入与接收者的会话，然后回调 onSuccess */
	public void sendMessage(EMMessage msg, EMCallBack callback) {
		getConversation(msg.getTo()).addMessage(msg);
		if (callback != null) callback.onSuccess();
	}
}
