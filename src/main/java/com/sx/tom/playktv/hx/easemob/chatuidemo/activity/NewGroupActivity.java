/*
 * Creates an organization: it checks the form and both logins, creates the EaseMob group first,
 * then sends the organization with that group id through CreateOrganizationDao. The DAO is built
 * once in initDatas and reused, and save fills its fields before each request. The two callbacks
 * re-enable the button, and success returns RESULT_OK to the caller.
 */
package com.sx.tom.playktv.hx.easemob.chatuidemo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.org.CreateOrganizationDao;
import com.sx.tom.playktv.ui_view.CommonTitle;

/**
 * 创建组织：先建立环信群组，再带着群组id向服务器创建组织，成功返回 RESULT_OK；失败时提示错误信息
 */
public class NewGroupActivity extends BaseActivity implements BaseDAOListener {
	private CommonTitle mCommonTitle;
	private EditText groupNameEditText;
	private EditText introductionEditText;
	private EditText countEditText;
	private CheckBox checkBoxPublic;
	private CheckBox checkBoxApproval;
	private Button btnSave;

	private CreateOrganizationDao mCreateOrganizationDao;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_new_group);
	}

	@Override
	public void findViews() {
		mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
		groupNameEditText = (EditText) findViewById(R.id.edit_group_name);
		introductionEditText = (EditText) findViewById(R.id.edit_group_introduction);
		countEditText = (EditText) findViewById(R.id.edit_group_count);
		checkBoxPublic = (CheckBox) findViewById(R.id.cb_public);
		checkBoxApproval = (CheckBox) findViewById(R.id.cb_approval);
		btnSave = (Button) findViewById(R.id.btn_save);
	}

	@Override
	public void initDatas() {
		mCreateOrganizationDao = new CreateOrganizationDao();
		mCreateOrganizationDao.setResultListener(this);
	}

	@Override
	public void clickEvents() {
		mCommonTitle.setOnBackEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * The order matters: every check runs before the group is created, and the group must exist
	 * before the server request because its id goes into that request.
	 */
	private void save() {
		String name = groupNameEditText.getText().toString().trim();
		if (name.length() == 0) {
			showToast("请输入组织名称");
			return;
		}
		// The server request identifies the member by this token.
		if (userinfo.token == null || userinfo.token.equals("")) {
			showToast("请先登录");
			return;
		}
		// Creating the group needs a logged-in chat account.
		if (EMChatManager.getInstance().getCurrentUser() == null) {
			showToast("聊天服务未登录，请重新登录");
			return;
		}
		String count = countEditText.getText().toString().trim();
		mCreateOrganizationDao.mem_id = userinfo.token;
		mCreateOrganizationDao.orgName = name;
		mCreateOrganizationDao.desc = introductionEditText.getText().toString().trim();
		// Check boxes are sent as 1 when checked and 0 when unchecked.
		mCreateOrganizationDao.public2 = checkBoxPublic.isChecked() ? "1" : "0";
		mCreateOrganizationDao.approval = checkBoxApproval.isChecked() ? "1" : "0";
		// An empty member count field sends 200.
		mCreateOrganizationDao.count = count.length() == 0 ? "200" : count;
		mCreateOrganizationDao.pic = "";
		// No members are invited; the same empty array goes both to the group and to the server.
		mCreateOrganizationDao.members = new String[0];
		try {
			// 先建环信群组，组织带着它的群组id建在服务器上
			mCreateOrganizationDao.huanxin_group_id = EMGroupManager.getInstance().createGroup(name,
					mCreateOrganizationDao.desc, mCreateOrganizationDao.members).getGroupId();
		} catch (EaseMobException e) {
			// If the group cannot be created, nothing is sent to the server.
			showToast("群聊创建失败：" + e.getMessage());
			return;
		}
		// The button stays disabled until one of the callbacks runs, so repeated taps cannot start
		// a second request.
		btnSave.setEnabled(false);
		mCreateOrganizationDao.loadData();
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		btnSave.setEnabled(true);
		// Only the create request counts as success here.
		if (dao.equals(mCreateOrganizationDao)) {
			showToast("创建成功");
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		btnSave.setEnabled(true);
		showToast(dao.getErrorMessage());
	}
}
