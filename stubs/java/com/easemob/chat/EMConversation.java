// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMConversation), which can't be had.
package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConversation {
	private final String username;
	private final List<EMMessage> messages = new CopyOnWriteArrayList<EMMessage>();

	EMConversation(String username) {
		this.username = username;
	}

	public String getUserName() {
		return username;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/**
	 * Package-private here, unlike the SDK's public addMessage.
	 */
	void addMessage(EMMessage msg) {
		messages.add(msg);
	}
}
