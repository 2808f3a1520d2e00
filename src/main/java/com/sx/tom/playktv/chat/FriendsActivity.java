/*
 * Shows one of three contact lists chosen by the "type" extra: "1" friends, "2" people the user
 * follows, anything else people following the user. Each resume clears contactList and starts the
 * matching DAO request. onDataLoaded then copies that DAO's users into contactList, sorts them by
 * header and refreshes the adapter. The adapter also filters the rows as the search box changes.
 * Rows with reserved usernames open the group, chat room, robot or notification screens, and the
 * other rows open a user profile.
 */
package com.sx.tom.playktv.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.base.KtvApplication;
import com.sx.tom.playktv.hx.easemob.chatuidemo.activity.GroupsActivity;
import com.sx.tom.playktv.hx.easemob.chatuidemo.activity.NewFriendsMsgActivity;
import com.sx.tom.playktv.hx.easemob.chatuidemo.activity.PublicChatRoomsActivity;
import com.sx.tom.playktv.hx.easemob.chatuidemo.activity.RobotsActivity;
import com.sx.tom.playktv.hx.easemob.chatuidemo.adapter.ContactAdapter;
import com.sx.tom.playktv.hx.easemob.chatuidemo.domain.User;
import com.sx.tom.playktv.hx.easemob.chatuidemo.widget.Sidebar;
import com.sx.tom.playktv.my.UserInfoActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.ActivityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表页
 *
 */
public class FriendsActivity extends BaseActivity implements BaseDAOListener
{
    private ListView listView;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never replaced,
     * so the adapter always sees the current rows.
     */
    private List<User> contactList;
    private ContactAdapter adapter;
    private View progressBar;
    private Sidebar sidebar;
    private InputMethodManager inputMethodManager;
    private Handler handler = new Handler();
    private CommonTitle mCommonTitle;
    private FriendListDao mFriendListDao;
    private FollowsMeDao mFollowsMeDao;
    private MyFollowsDao mMyFollowsDao;
    private String mType;

    private EditText query;
    private ImageButton  clearSearch;
    private boolean hidden;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_friends);
    }

    @Override
    public void findViews() {
        mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
        listView = (ListView) findViewById(R.id.list);
        sidebar = (Sidebar) findViewById(R.id.sidebar);
        sidebar.setListView(listView);

        query = (EditText) findViewById(R.id.query);
        query.setHint(R.string.search);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        progressBar = findViewById(R.id.progress_bar);


    }

    @Override
    public void initDatas() {
        mType = this.getIntent().getStringExtra("type");

        // The type picks both the title here and which DAO getContactList calls, so the two
        // if-chains must keep the same values.
        if(mType.equals("1")) {
            mCommonTitle.setTitle("好友列表");
        } else if(mType.equals("2")) {
            mCommonTitle.setTitle("我关注的人");
        } else {
            mCommonTitle.setTitle("关注我的人");
        }

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // All three DAOs report to this activity, and onDataLoaded tells them apart by comparing
        // the DAO it receives with each field.
        mFriendListDao = new FriendListDao();
        mFriendListDao.setResultListener(this);

        mFollowsMeDao = new FollowsMeDao();
        mFollowsMeDao.setResultListener(this);

        mMyFollowsDao = new MyFollowsDao();
        mMyFollowsDao.setResultListener(this);

        contactList = new ArrayList<User>();
        adapter = new ContactAdapter(this, R.layout.row_contact, contactList);
        listView.setAdapter(adapter);
    }

    @Override
    public void clickEvents() {
        mCommonTitle.setOnBackEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendsActivity.this.finish();
            }
        });

        //搜索框改变的事件监听
        //添加搜索框文本改变监听事件
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                adapter.getFilter().filter(s);
                // The filter runs through the adapter on every keystroke; the clear button shows
                // only while there is text.
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which resets the
                // filter and hides the clear button.
                query.getText().clear();
                hideSoftKeyboard();
            }
        });
        //联系人的一些处理事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String username = adapter.getItem(position).getUsername();
                // Reserved usernames mark built-in rows, such as the group row added by
                // addExtradata, and are checked before a row is treated as a person.
                if ("item_new_friends".equals(username)) {
                    //进入申请与通知页面
                    User user = KtvApplication.getInstance().getContactList().get("item_new_friends");
                    // Resets the unread count on the User held in the application's contact map,
                    // which is the object that row displays.
                    user.setUnreadMsgCount(0);
                    startActivity(new Intent(FriendsActivity.this, NewFriendsMsgActivity.class));
                } else if ("item_groups".equals(username)) {
                    //进入群聊列表页面
                    startActivity(new Intent(FriendsActivity.this, GroupsActivity.class));
                } else if ("item_chatroom".equals(username)) {
                    startActivity(new Intent(FriendsActivity.this, PublicChatRoomsActivity.class));
                } else if ("item_robots".equals(username)) {
                    startActivity(new Intent(FriendsActivity.this, RobotsActivity.class));
                } else {
                    //进入用户信息页面
                    User user = adapter.getItem(position);

                    HashMap<String,String> paramsMap = new HashMap<> ();
                    // The profile screen receives the member id under "friendid".
                    paramsMap.put("friendid",user.getMem_id());

                    ActivityUtil.gotoActivity(FriendsActivity.this, UserInfoActivity.class, paramsMap);
                }
            }
        });

        //触摸列表时隐藏软件盘
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        && getCurrentFocus() != null)
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning false leaves the touch to the list, so scrolling and item clicks still
                // work after the keyboard is hidden.
                return false;
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            refresh();
        }
    }

    /**
     * Posts the reload to the UI thread. getContactList empties contactList and only starts the
     * request, so notifyDataSetChanged shows an empty list until onDataLoaded fills it.
     */
    public void refresh() {
        try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    getContactList();

                    adapter.notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置进度加载
     * @param handle
     */
    public void showProgressBar(boolean handle) {
        if (progressBar != null) {
            if (handle) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private void getContactList() {
        contactList.clear();
        if(mType.equals("1")) {
            // Each DAO's mem_id field is filled with the login token.
            mFriendListDao.mem_id = userinfo.token;
            mFriendListDao.loadData();
        } else if(mType.equals("2")) {
            mMyFollowsDao.mem_id = userinfo.token;
            mMyFollowsDao.loadData();
        } else {
            mFollowsMeDao.mem_id = userinfo.token;
            mFollowsMeDao.loadData();
        }
    }





    void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Only the friend-list branch calls this; it inserts the application's "item_groups" entry at
     * index 0 when the map holds one.
     */
    private void addExtradata() {
        Map<String, User> map = KtvApplication.getInstance().getContactList();

        if(map.get("item_groups")!=null){
            contactList.add(0, map.get("item_groups"));
        }
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
        // A DAO that matches neither of the first two fields is treated as mMyFollowsDao.
        if(dao.equals(mFriendListDao)) {
            // Users are appended rather than replacing contactList, which relies on getContactList
            // having cleared it before the request.
            for(User user : mFriendListDao.getFriendsList()) {
                contactList.add(user);
            }
            addExtradata();
        } else if(dao.equals(mFollowsMeDao)) {
            for(User user : mFollowsMeDao.getFriendsList()) {
                contactList.add(user);
            }
        } else {
            for(User user : mMyFollowsDao.getFriendsList()) {
                contactList.add(user);
            }
        }
        // Sorted by letter ("#" last, as in the Sidebar) so that each letter heads one group; the group
        // chat row has the header "" and stays on top.
        Collections.sort(contactList, new Comparator<User>() {
            @Override
            public int compare(User lhs, User rhs) {
                // Example: the headers "B", "#" and "A" sort as "A", "B", "#", because '~'
                // compares after every ASCII letter.
                return lhs.getHeader().replace('#', '~').compareTo(rhs.getHeader().replace('#', '~'));
            }
        });

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        // A failure only shows the DAO's error message; contactList stays as getContactList left
        // it, which is empty.
        Toast.makeText(FriendsActivity.this, dao.getErrorMessage() , Toast.LENGTH_SHORT).show();
    }
}
