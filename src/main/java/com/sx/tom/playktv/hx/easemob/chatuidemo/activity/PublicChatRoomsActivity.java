/*
 * Reuses the group list screen to show every public EaseMob group, with its description as the
 * second line; tapping a row opens it as a group chat.
 */
package com.sx.tom.playktv.hx.easemob.chatuidemo.activity;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.List;

/**
 * 聊天室：环信上所有的群组，点击进入群聊（进入即加入）
 */
public class PublicChatRoomsActivity extends GroupsActivity {

	@Override
	public void initDatas() {
		super.initDatas();
		mCommonTitle.setTitle("聊天室");
		emptyView.setText("暂无聊天室");
	}

	@Override
	protected List<EMGroup> groups() {
		return EMGroupManager.getInstance().getAllPublicGroups();
	}

	@Override
	protected String describe(EMGroup group) {
		// A group without a description shows an empty line.
		return group.getDescription() == null ? "" : group.getDescription();
	}
}
