/*
 * Lists EaseMob groups and opens the group chat for the tapped row. Subclasses reuse the screen by
 * overriding groups, describe, open or refresh. refresh runs on every onResume and refills
 * grouplist and rows together, so a clicked position indexes the same group in both.
 */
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
 * 我的群聊：当前环信账号加入的群组，点击进入群聊
 */
public class GroupsActivity extends BaseActivity {
	protected CommonTitle mCommonTitle;
	private ListView groupListView;
	protected TextView emptyView;
	/**
	 * Kept in the same order as rows; open relies on this to find the group for a row position.
	 */
	private final List<EMGroup> grouplist = new ArrayList<EMGroup>();
	/**
	 * Row maps for the SimpleAdapter: the key name goes to R.id.name and the key message goes to
	 * R.id.message.
	 */
	protected final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	protected SimpleAdapter adapter;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_groups);
	}

	@Override
	public void findViews() {
		mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
		groupListView = (ListView) findViewById(R.id.list);
		emptyView = (TextView) findViewById(R.id.tv_empty);
	}

	@Override
	public void initDatas() {
		mCommonTitle.setTitle("群聊");
		adapter = new SimpleAdapter(this, rows, R.layout.row_group,
				new String[] { "name", "message" }, new int[] { R.id.name, R.id.message });
		groupListView.setAdapter(adapter);
		// The ListView shows the empty view whenever rows is empty.
		groupListView.setEmptyView(emptyView);
	}

	@Override
	public void clickEvents() {
		mCommonTitle.setOnBackEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(position);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/** 点击第 position 行：进入群聊 */
	protected void open(int position) {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
		// Only the EaseMob group id is passed; ChatActivity joins the group if the account is not
		// yet a member.
		intent.putExtra("groupId", grouplist.get(position).getGroupId());
		startActivity(intent);
	}

	/** 重新填充列表的行 */
	protected void refresh() {
		grouplist.clear();
		grouplist.addAll(groups());
		rows.clear();
		for (EMGroup group : grouplist) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", group.getGroupName());
			row.put("message", describe(group));
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	/** 列出的群组：我加入的 */
	protected List<EMGroup> groups() {
		// The base screen lists the groups the SDK reports for the current account.
		return EMGroupManager.getInstance().getAllGroups();
	}

	protected String describe(EMGroup group) {
		// The member count followed by 人; for example, 12 members gives 12人.
		return group.getAffiliationsCount() + "人";
	}
}
