/*
 * Group settings screen. It reads the group ids and the owner's id from the launching intent, and
 * when the owner id equals the logged-in user's token it shows the member row and the dissolve
 * button and hides the quit button. Quit and dissolve each ask for confirmation in a dialog, then
 * send a request through QuitOrgDao or DeleteOrg. Both DAOs are created in initDatas with this
 * activity as their result listener, so quitOrg and deleteOrg depend on initDatas having run
 * first, and clickEvents depends on findViews having bound the views. The member row opens
 * MemberActivity with the same ids, and the two notification images swap visibility with each
 * other.
 */
package com.sx.tom.playktv.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.act.MemberActivity;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.my.DeleteOrg;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.org.QuitOrgDao;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.ActivityUtil;

public class OrgsetupActivity extends BaseActivity implements BaseDAOListener {
	private CommonTitle common_title;
	private ImageView openSwitch;
	private ImageView closeSwitch;
	private RelativeLayout rla_org;
	private Button btn_eliminate;
	private Button btn_ret;
	private Button btn_de;

	/**
	 * Server-side group id, sent to both DAOs as org_id and passed to MemberActivity as "org_id".
	 */
	private String group_id;
	/**
	 * Owner id given by the caller; it is compared with the login token to decide whether the
	 * owner controls show.
	 */
	private String mem_id;

	private EMGroup group;
	/**
	 * Id used to look up the group in EMGroupManager and forwarded to MemberActivity under
	 * "groupId".
	 */
	private String groupId;
	private QuitOrgDao mQuitOrgDao;// 退出
	private DeleteOrg mDeleteOrg;// 解散

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_orgsz);
	}

	@Override
	public void findViews() {
		common_title = (CommonTitle) findViewById(R.id.common_title);
		openSwitch = (ImageView) findViewById(R.id.iv_switch_open_notification);
		closeSwitch = (ImageView) findViewById(R.id.iv_switch_close_notification);
		rla_org = (RelativeLayout) findViewById(R.id.rla_org);
		btn_eliminate = (Button) findViewById(R.id.btn_eliminate);
		btn_ret = (Button) findViewById(R.id.btn_ret);
		btn_de = (Button) findViewById(R.id.btn_de);
		groupId = getIntent().getStringExtra("groupId");
		group_id = getIntent().getStringExtra("group_id");
		mem_id = getIntent().getStringExtra("mem_id");

		// 群主可以查看成员并删除群，隐藏退出按钮
		if (mem_id.equals(UserInfo.getInstance().token)) {
			btn_de.setVisibility(View.VISIBLE);
			rla_org.setVisibility(View.VISIBLE);
			btn_ret.setVisibility(View.GONE);
		}
		group = EMGroupManager.getInstance().getGroup(groupId);
	}

	/**
	 * 退出群
	 */
	public void quitOrg() {
		// The login token serves as the member id, so the request always quits the current user,
		// whatever mem_id holds.
		mQuitOrgDao.mem_id = UserInfo.getInstance().token;
		mQuitOrgDao.org_id = group_id;
		mQuitOrgDao.loadData();
	}

	/**
	 * 删除（解散）群
	 */
	public void deleteOrg() {
		// Uses the same ids as quitOrg, but this DAO's fields are named user_id and org_id.
		mDeleteOrg.user_id = UserInfo.getInstance().token;
		mDeleteOrg.org_id = group_id;
		mDeleteOrg.loadData();
	}

	@Override
	public void initDatas() {
		mQuitOrgDao = new QuitOrgDao();
		mQuitOrgDao.setResultListener(this);
		
		mDeleteOrg = new DeleteOrg();
		mDeleteOrg.setResultListener(this);
	}

	@Override
	public void clickEvents() {
		common_title.setOnBackEvent(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_ret.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(OrgsetupActivity.this)
						.setTitle(R.string.prompt)
						.setMessage("你确定要退出群组吗?")
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The request is started and the screen is closed in the
										// same callback, and both result callbacks are empty, so
										// nothing here waits for the outcome.
										quitOrg();
										finish();
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();
			}
		});

		btn_de.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(OrgsetupActivity.this)
						.setTitle(R.string.prompt)
						.setMessage("你确定要解散群组吗?")
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										deleteOrg();
										finish();
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();
			}
		});

		rla_org.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// "orgid" is copied straight from this activity's own intent, separately from
				// group_id, which goes under "org_id".
				bundle.putString("orgid", getIntent().getStringExtra("orgid"));
				bundle.putString("org_id", group_id);
				bundle.putString("groupId", groupId);
				ActivityUtil
						.gotoActivity(OrgsetupActivity.this, MemberActivity.class,
								bundle);
			}
		});

		openSwitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two images form one toggle: tapping the visible one hides it and shows the
				// other, and no setting is stored.
				closeSwitch.setVisibility(View.VISIBLE);
				openSwitch.setVisibility(View.GONE);
			}
		});

		closeSwitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeSwitch.setVisibility(View.GONE);
				openSwitch.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {

	}

	@Override
	public void onDataFailed(BaseDAO dao) {

	}
}
