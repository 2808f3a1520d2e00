/*
 * Reuses the group list screen with a list that is always empty, so only the empty view with 暂无机器人
 * is shown.
 */
package com.sx.tom.playktv.hx.easemob.chatuidemo.activity;

import com.easemob.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 机器人列表：本应用的环信账号下没有机器人，列表为空
 */
public class RobotsActivity extends GroupsActivity {

	@Override
	public void initDatas() {
		super.initDatas();
		mCommonTitle.setTitle("机器人");
		emptyView.setText("暂无机器人");
	}

	@Override
	protected List<EMGroup> groups() {
		return new ArrayList<EMGroup>();
	}
}
