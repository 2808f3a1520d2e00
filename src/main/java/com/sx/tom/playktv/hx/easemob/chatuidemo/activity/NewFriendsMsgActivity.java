package com.sx.tom.playktv.hx.easemob.chatuidemo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.ui_view.CommonTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请与通知：给我发过消息的人（单聊会话），显示最后一条消息和未读数，点击进入聊天
 */
public class NewFriendsMsgActivity extends BaseActivity {
	private CommonTitle mCommonTitle;
	private ListView listView;
	private TextView emptyView;
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_groups);
	}

	@Override
	public void findViews() {
		mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
		listView = (ListView) findViewById(R.id.list);
		emptyView = (TextView) findViewById(R.id.tv_empty);
	}

	@Override
	public void initDatas() {
		mCommonTitle.setTitle("申请与通知");
		emptyView.setText("暂无通知");
		adapter = new SimpleAdapter(this, rows, R.layout.row_group,
				new String[] { "name", "message" }, new int[] { R.id.name, R.id.message });
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
	}

	@Override
	public void clickEvents() {
		mCommonTitle.setOnBackEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NewFriendsMsgActivity.this, ChatActivity.class);
				intent.putExtra("userId", conversations.get(position).getUserName());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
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
