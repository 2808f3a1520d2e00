package com.sx.tom.playktv.hx.easemob.chatuidemo.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.ui_view.CommonTitle;

import java.util.ArrayList;

/**
 * 机器人列表：本应用的环信账号下没有机器人，列表为空
 */
public class RobotsActivity extends BaseActivity {
	private CommonTitle mCommonTitle;
	private ListView listView;
	private TextView emptyView;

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
		mCommonTitle.setTitle("机器人");
		emptyView.setText("暂无机器人");
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.row_group, R.id.name, new ArrayList<String>()));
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
	}
}
