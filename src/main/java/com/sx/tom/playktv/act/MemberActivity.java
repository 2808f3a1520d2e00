/*
 * Lists organization members in a ListView fed by AdapterMember, and a tap opens the member's
 * profile. findViews creates the list object once, either from the "list" extra or empty, and
 * hands it to the adapter. initDatas sends a members request only when no list was passed, and
 * onDataLoaded refills that same list in place before notifying the adapter. A failed load only
 * shows a toast.
 */
package com.sx.tom.playktv.act;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.fragment.RemoveMemFormOrgDao;
import com.sx.tom.playktv.my.UserInfoActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.org.OrgMembersDao;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.view.PopDelete;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows a member list handed over in the Intent ("list"), or the members of the organization named
 * by the "orgid" extra (orgMembers); tapping a row opens that member's UserInfoActivity.
 */
public class MemberActivity extends BaseActivity implements BaseDAOListener {

    public static final int CREATEBACK = 20;

    private CommonTitle mTitle;

    private FrameLayout mAcross, mKtv, mCircle, mActivities;
    private RelativeLayout mRoot;

    private ListView men_list;
    private ArrayList<ItemMember> list;
    private AdapterMember mAdapter;
    private ProgressDialog progressDialog;
    private PopDelete mPop;

    private String from;
    private String groupId;
    private String org_id;
    private String out_id;
    private String[] mem_ids;

    private OrgMembersDao mOrgMembersDao;
    private RemoveMemFormOrgDao mRemoveMemFormOrgDao;
    private InviteJoinOrgDao mInviteJoinOrgDao;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_member);
    }

    // 初始化界面控件
    @Override
    public void findViews() {
        mTitle = (CommonTitle) findViewById(R.id.common_title);
        men_list = (ListView) findViewById(R.id.men_list);

        // The list handed over under "list", else filled by the orgMembers answer for "orgid" (initDatas).
        list = getIntent().hasExtra("list") ? (ArrayList<ItemMember>) getIntent().getSerializableExtra("list") : new ArrayList<ItemMember>();
        // onDataLoaded mutates this same object rather than reassigning list, so the instance
        // handed to the adapter here stays the one being refilled.
        mAdapter = new AdapterMember(this, list);
        men_list.setAdapter(mAdapter);

    }

    @Override
    public void initDatas() {
        // A passed-in list is shown as is, with no request; otherwise the "orgid" extra is sent,
        // and a missing extra gives a null org_id.
        if (getIntent().hasExtra("list")) {
            return;
        }
        mOrgMembersDao = new OrgMembersDao();
        // The listener is set before loadData so that the answer reaches this activity's
        // onDataLoaded or onDataFailed.
        mOrgMembersDao.setResultListener(this);
        mOrgMembersDao.org_id = getIntent().getStringExtra("orgid");
        mOrgMembersDao.loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void clickEvents() {
        mTitle.setOnBackEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        men_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> map = new HashMap<>();
                // position indexes list directly, the same list the adapter was given; the chosen
                // member's id is passed as "friendid".
                map.put("friendid", list.get(position).id);
                ActivityUtil.gotoActivity(MemberActivity.this, UserInfoActivity.class, map);
            }
        });

    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
        // Only the members request is handled; a result from any other DAO is ignored.
        if (dao.equals(mOrgMembersDao)) {
            // Clearing first makes a repeated load replace the rows instead of appending
            // duplicates.
            list.clear();
            list.addAll(mOrgMembersDao.getdatas());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        // On failure the list keeps whatever it held, which is empty for a fresh org request.
        showToast(dao.getErrorMessage());
    }
}
