package com.sx.tom.playktv.hx.easemob.chatuidemo.activity;

import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请与通知：给我发过消息的人（单聊会话），显示最后一条消息和未读数，点击进入聊天
 */
public class NewFriendsMsgActivity extends GroupsActivity {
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
		intent.putExtra("userId", conversations.get(position).getUserName());
		startActivity(intent);
	}

	@Override
	protected void refresh() {
		conversations.clear();
		rows.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			EMMessage last = conversation.getLastMessage();
			if (conversation.isGroup() || last == null) {
				continue;
			}
			conversations.add(conversation);
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", conversation.getUserName());
			String text = last.getBody() == null ? "" : last.getBody().getMessage();
			int unread = conversation.getUnreadMsgCount();
			row.put("message", unread > 0 ? "[" + unread + "条未读] " + text : text);
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
	}
}
