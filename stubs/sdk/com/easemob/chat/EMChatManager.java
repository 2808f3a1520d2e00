// Stand-in for the Easemob chat SDK (com.easemob.chat.EMChatManager): an in-process chat service.
// Accounts, conversations and messages live in memory for the life of the process. An account is
// made on its first login (the app's server opens the chat account when a member registers); later
// logins must give the same password. Callbacks run synchronously on the caller's thread.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	/** onError code: empty user name or password. */
	public static final int ERROR_INVALID_USERNAME = 101;
	/** onError code: the password differs from the account's. */
	public static final int ERROR_INVALID_PASSWORD = 102;
	/** onError code: not logged in. */
	public static final int ERROR_NOT_LOGGED_IN = 201;
	/** onError code: unknown group. */
	public static final int ERROR_GROUP_NOT_EXIST = 600;

	private static EMChatManager instance = new EMChatManager();

	/** chat user name -> password */
	private final Map<String, String> accounts = new HashMap<String, String>();
	/** owner -> (peer user name or group id -> conversation) */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private final EMChatOptions chatOptions = new EMChatOptions();
	private String currentUser;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void login(String username, String password, EMCallBack callback) {
		int code = 0;
		String error = null;
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			code = ERROR_INVALID_USERNAME;
			error = "用户名或密码为空";
		} else if (accounts.containsKey(username) && !accounts.get(username).equals(password)) {
			code = ERROR_INVALID_PASSWORD;
			error = "用户名或密码错误";
		}
		if (error != null) {
			if (callback != null) {
				callback.onError(code, error);
			}
			return;
		}
		if (!accounts.containsKey(username)) {
			accounts.put(username, password);
		}
		currentUser = username;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public void logout(EMCallBack callback) {
		logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public synchronized boolean isLoggedIn() {
		return currentUser != null;
	}

	/** The logged-in chat user name, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	/** The logged-in user's conversation with a user name or group id, made when missing. */
	public synchronized EMConversation getConversation(String username) {
		return conversationOf(currentUser, username, EMGroupManager.getInstance().getGroup(username) != null);
	}

	/** The logged-in user's conversations, keyed by peer user name or group id. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> all = new Hashtable<String, EMConversation>();
		if (currentUser != null && conversations.containsKey(currentUser)) {
			all.putAll(conversations.get(currentUser));
		}
		return all;
	}

	/**
	 * Sends a message from the logged-in user: it joins the sender's conversation and is delivered
	 * (unread) to the receiver's one, or to every other member's for a group message.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String error = null;
		int code = 0;
		synchronized (this) {
			if (currentUser == null) {
				code = ERROR_NOT_LOGGED_IN;
				error = "未登录";
			} else if (message.getTo() == null || message.getTo().length() == 0) {
				code = ERROR_INVALID_USERNAME;
				error = "没有接收者";
			} else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				EMGroup group = EMGroupManager.getInstance().getGroup(message.getTo());
				if (group == null) {
					code = ERROR_GROUP_NOT_EXIST;
					error = "群组不存在";
				} else if (!group.getMembers().contains(currentUser)) {
					code = ERROR_GROUP_NOT_EXIST;
					error = "不是群组成员";
				} else {
					deliver(message, group.getMembers(), true);
				}
			} else {
				List<String> receivers = new ArrayList<String>();
				receivers.add(message.getTo());
				deliver(message, receivers, false);
			}
		}
		if (callback != null) {
			if (error == null) {
				callback.onSuccess();
			} else {
				callback.onError(code, error);
			}
		}
	}

	/**
	 * Errors are dropped silently here, whereas the real one-argument sendMessage blocks and
	 * throws EaseMobException when sending fails.
	 */
	public void sendMessage(EMMessage message) {
		sendMessage(message, null);
	}

	/**
	 * Receivers get the copy only in their conversation lists; no new-message event or broadcast
	 * goes out, unlike the real service.
	 */
	private void deliver(EMMessage message, List<String> receivers, boolean group) {
		message.from = currentUser;
		message.direct = EMMessage.Direct.SEND;
		conversationOf(currentUser, message.getTo(), group).addMessage(message);
		for (String receiver : receivers) {
			if (receiver.equals(currentUser)) {
				continue;
			}
			EMMessage copy = message.copyReceived();
			String peer = group ? message.getTo() : currentUser;
			EMConversation conversation = conversationOf(receiver, peer, group);
			conversation.addMessage(copy);
			conversation.unreadMsgCount++;
		}
	}

	private EMConversation conversationOf(String owner, String peer, boolean group) {
		Map<String, EMConversation> mine = conversations.get(owner);
		if (mine == null) {
			mine = new LinkedHashMap<String, EMConversation>();
			conversations.put(owner, mine);
		}
		EMConversation conversation = mine.get(peer);
		if (conversation == null) {
			conversation = new EMConversation(peer, group);
			if (owner != null) {
				mine.put(peer, conversation);
			}
		}
		return conversation;
	}
}
