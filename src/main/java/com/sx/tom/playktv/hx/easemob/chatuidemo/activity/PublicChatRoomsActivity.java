package com.sx.tom.playktv.hx.easemob.chatuidemo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.ui_view.CommonTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天室：环信上所有的群组，点击进入群聊（进入即加入）
 */
public class PublicChatRoomsActivity extends BaseActivity {
	private CommonTitle mCommonTitle;
	private ListView listView;
	private TextView emptyView;
	private final List<EMGroup> rooms = new ArrayList<EMGroup>();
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
		mCommonTitle.setTitle("聊天室");
		emptyView.setText("暂无聊天室");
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
				Intent intent = new Intent(PublicChatRoomsActivity.this, ChatActivity.class);
				intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				intent.putExtra("groupId", rooms.get(position).getGroupId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		rooms.clear();
		rooms.addAll(EMGroupManager.getInstance().getAllPublicGroups());
		rows.clear();
		for (EMGroup room : rooms) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", room.getGroupName());
			row.put("message", room.getDescription() == null ? "" : room.getDescription());
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
	}
}
