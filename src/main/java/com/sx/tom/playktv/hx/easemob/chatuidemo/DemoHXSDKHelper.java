/*
 * Keeps the current chat account name and password in memory and mirrors each change to the
 * hx_account preferences; the contact map lives only in memory. onInit must run first, since it
 * sets appContext and reloads the saved values; before that, the setters only update fields. The
 * most recently constructed instance is exposed through a static field.
 */
package com.sx.tom.playktv.hx.easemob.chatuidemo;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.sx.tom.playktv.hx.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 环信帮助类: 保存当前环信账号、密码(SharedPreferences)和联系人列表(内存)
 */
public class DemoHXSDKHelper {
	private static final String PREF_NAME = "hx_account";
	private static final String PREF_USERNAME = "username";
	private static final String PREF_PWD = "pwd";

	/**
	 * Overwritten by every constructor call, and null before the first one.
	 */
	private static DemoHXSDKHelper me;

	private Context appContext;
	private String hxId;
	private String password;
	private Map<String, User> contactList;

	public DemoHXSDKHelper() {
		me = this;
	}

	/** 最近创建的帮助类(KtvApplication.hxSDKHelper) */
	public static DemoHXSDKHelper getInstance() {
		return me;
	}

	/** 初始化: 读取上次登录的环信账号 */
	public void onInit(Context context) {
		// Falls back to the given context when it has no application context.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		SharedPreferences sp = prefs();
		hxId = sp.getString(PREF_USERNAME, null);
		password = sp.getString(PREF_PWD, null);
	}

	private SharedPreferences prefs() {
		return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** 联系人列表, 没有时为空表 */
	public Map<String, User> getContactList() {
		// Created lazily so callers never get null; after logout, a new empty map is made on the
		// next call.
		if (contactList == null) {
			contactList = new HashMap<String, User>();
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/** 当前环信账号, 没有登录过时为 null */
	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
		if (appContext != null) {
			// Passing null to putString removes the saved key.
			prefs().edit().putString(PREF_USERNAME, hxId).commit();
		}
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		if (appContext != null) {
			// setPassword(null) therefore deletes the stored password rather than saving an empty
			// one.
			prefs().edit().putString(PREF_PWD, password).commit();
		}
	}

	/** 退出环信: 清掉密码和联系人, 保留账号名; callback 可以为 null */
	public void logout(final EMCallBack callback) {
		// Local state is cleared before the chat SDK logout is requested, so it is cleared
		// whatever that call reports to the callback.
		setPassword(null);
		setContactList(null);
		EMChatManager.getInstance().logout(callback);
	}
}
