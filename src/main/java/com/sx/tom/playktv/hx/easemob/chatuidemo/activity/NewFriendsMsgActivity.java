/*
 * Lists one-to-one conversations that have at least one message, with the last text and the unread
 * count, and opens the chat for a tapped row. refresh replaces the base version entirely: it fills
 * conversations and rows in the same order, then sends the peer accounts to HuanxinUsersDao.
 * onDataLoaded then swaps account names for nicknames in the matching rows.
 */
package com.sx.tom.playktv.hx.easemob.chatuidemo.activity;

import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.sx.tom.playktv.chat.HuanxinUsersDao;
import com.sx.tom.playktv.hx.easemob.chatuidemo.domain.User;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请与通知：给我发过消息的人（单聊会话，名字为服务器 huanxinUsers 给的昵称），显示最后一条消息和未读数，点击进入聊天
 */
public class NewFriendsMsgActivity extends GroupsActivity implements BaseDAOListener {
	/**
	 * Index-aligned with rows; both open and onDataLoaded rely on this.
	 */
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();

	@Override
	public void initDatas() {
		super.initDatas();
		mCommonTitle.setTitle("申请与通知");
		emptyView.setText("暂无通知");
	}

	@Override
	protected void open(int position) {
		Intent intent = new Intent(this, ChatActivity.class);
		// Only userId is passed, so ChatActivity opens a single chat and looks up the nickname
		// itself.
		intent.putExtra("userId", conversations.get(position).getUserName());
		startActivity(intent);
	}

	@Override
	protected void refresh() {
		conversations.clear();
		rows.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			EMMessage last = conversation.getLastMessage();
			// Group conversations and conversations without messages are left out.
			if (conversation.isGroup() || last == null) {
				continue;
			}
			conversations.add(conversation);
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", conversation.getUserName());
			String text = last.getBody() == null ? "" : last.getBody().getMessage();
			int unread = conversation.getUnreadMsgCount();
			// With 3 unread and the last text hi, the line reads [3条未读] hi; with none unread it is
			// just the text.
			row.put("message", unread > 0 ? "[" + unread + "条未读] " + text : text);
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
		HuanxinUsersDao dao = new HuanxinUsersDao();
		dao.setResultListener(this);
		dao.huanxin_ids = new Object[conversations.size()];
		for (int i = 0; i < conversations.size(); i++) {
			dao.huanxin_ids[i] = conversations.get(i).getUserName();
		}
		dao.loadData();
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		for (User user : ((HuanxinUsersDao) dao).getList()) {
			// An empty nickname stops the inner loop at once, which leaves the account name in
			// place.
			for (int i = 0; i < rows.size() && user.getNickname().length() > 0; i++) {
				if (conversations.get(i).getUserName().equals(user.getHuanxin_username())) {
					rows.get(i).put("name", user.getNickname());
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		showToast(dao.getErrorMessage());
	}
}
