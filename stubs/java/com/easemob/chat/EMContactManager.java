// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMContactManager), which can't be had.
// Contacts are kept in memory per user; an added contact is accepted at once on both sides. The server keeps no black list.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final Map<String, List<String>> contacts = new HashMap<String, List<String>>();
	private List<String> blackList = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	/**
	 * The reason is ignored here, while the SDK sends it to the other user along with the contact
	 * invitation.
	 */
	public synchronized void addContact(String username, String reason) throws EaseMobException {
		String me = currentUser();
		if (!contactsOf(me).contains(username)) contactsOf(me).add(username);
		if (!contactsOf(username).contains(me)) contactsOf(username).add(me);
	}

	public synchronized void deleteContact(String username) throws EaseMobException {
		String me = currentUser();
		contactsOf(me).remove(username);
		contactsOf(username).remove(me);
	}

	public synchronized List<String> getContactUserNames() throws EaseMobException {
		return new ArrayList<String>(contactsOf(currentUser()));
	}

	public synchronized List<String> getBlackListUsernames() {
		return blackList;
	}

	public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		currentUser();
		return new ArrayList<String>();
	}

	public synchronized void saveBlackList(List<String> usernames) {
		blackList = usernames;
	}

	private List<String> contactsOf(String username) {
		List<String> list = contacts.get(username);
		if (list == null) {
			list = new ArrayList<String>();
			contacts.put(username, list);
		}
		return list;
	}

	private static String currentUser() throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null) throw new EaseMobException("未登录聊天服务器");
		return me;
	}
}
