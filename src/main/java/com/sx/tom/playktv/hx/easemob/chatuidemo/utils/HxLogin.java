/*
 * Wraps the EaseMob login call and seeds the contact list with two fixed entries.
 */
package com.sx.tom.playktv.hx.easemob.chatuidemo.utils;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.sx.tom.playktv.hx.easemob.chatuidemo.DemoHXSDKHelper;
import com.sx.tom.playktv.hx.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 环信登录和联系人初始化
 */
public class HxLogin {

	/** 登录环信, 结果交给 callback */
	public static void HxLoginNow(String name, String pwd, EMCallBack callback) {
		EMChatManager.getInstance().login(name, pwd, callback);
	}

	/** 登录成功后初始化联系人列表: "申请与通知"和"群聊"两个固定条目 */
	public static void initializeContacts(Context context) {
		// Keys match the usernames given to each User. The empty headers keep ContactAdapter from
		// drawing a letter header above these entries.
		Map<String, User> userlist = new HashMap<String, User>();

		User newFriends = new User("item_new_friends");
		newFriends.setNick("申请与通知");
		newFriends.setHeader("");
		userlist.put("item_new_friends", newFriends);

		User groupUser = new User("item_groups");
		groupUser.setNick("群聊");
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		DemoHXSDKHelper helper = DemoHXSDKHelper.getInstance();
		// The contact list is not set when no helper instance is available.
		if (helper != null) {
			helper.setContactList(userlist);
		}
	}
}
