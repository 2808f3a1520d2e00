// Stand-in for the Easemob chat SDK (com.easemob.chat.EMConversation): one user's conversation
// with a peer or a group, kept in memory by EMChatManager.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String username;
	private final boolean group;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	int unreadMsgCount;

	EMConversation(String username, boolean group) {
		this.username = username;
		this.group = group;
	}

	/** The peer's user name, or the group id. */
	public String getUserName() {
		return username;
	}

	public boolean isGroup() {
		return group;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public synchronized void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}

	public synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}

	public synchronized void clear() {
		messages.clear();
		unreadMsgCount = 0;
	}
}
