// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMChatManager), which can't be had.
// No networking: users sign in here, and conversations are kept in memory per user. A sent message
// goes into the sender's conversation with the recipient and into the recipient's with the sender.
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
		return conversationsOf(currentUser);
	}

	public synchronized EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	private Hashtable<String, EMConversation> conversationsOf(String user) {
		Hashtable<String, EMConversation> all = conversations.get(user);
		if (all == null) {
			all = new Hashtable<String, EMConversation>();
			conversations.put(user, all);
		}
		return all;
	}

	/** user 与 other 的会话，没有时新建 */
	private synchronized EMConversation conversation(String user, String other) {
		Hashtable<String, EMConversation> all = conversationsOf(user);
		EMConversation conversation = all.get(other);
		if (conversation == null) {
			conversation = new EMConversation(other);
			all.put(other, conversation);
		}
		return conversation;
	}

	/** 把消息加入发送者与接收者的会话，也交给接收者（加入其与发送者的会话），然后回调 onSuccess */
	public void sendMessage(EMMessage msg, EMCallBack callback) {
		conversation(msg.getFrom(), msg.getTo()).addMessage(msg);
		conversation(msg.getTo(), msg.getFrom()).addMessage(msg);
		if (callback != null) callback.onSuccess();
	}
}
