/*
 * Shows another member's profile figures. It asks FriendInfoDao for the member named by the
 * "friendid" argument, sent with the current user's token. The signature and three counts from the
 * answer go into text views. The loaded OtherInfo is kept in a public field and handed to the
 * hosting UserInfoActivity.
 */
package com.sx.tom.playktv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.my.FriendInfoDao;
import com.sx.tom.playktv.my.OtherInfo;
import com.sx.tom.playktv.my.UserInfoActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;

import java.util.ArrayList;

public class UserDataFragment extends LazyFragment implements BaseDAOListener {

    private View mRoot;

    private TextView mSign;

    private TextView mVistor;

    private TextView mFans;

    private TextView vistor_fd;

    private AdapterQuack mAdapter;

    private ArrayList<ItemQuack> mBaseData = new ArrayList<ItemQuack>();

    private int mCurrentPage = 1;

    public OtherInfo mOtherInfo;

    private FriendInfoDao mFriendInfoDao;

    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_user_data, container, false);
        isPrepared = true;
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSign = (TextView) mRoot.findViewById(R.id.the_sign);
        mVistor = (TextView) mRoot.findViewById(R.id.the_vistor);
        mFans = (TextView) mRoot.findViewById(R.id.the_fans);
        vistor_fd = (TextView) mRoot.findViewById(R.id.vistor_fd);

        mFriendInfoDao = new FriendInfoDao();
        mFriendInfoDao.setResultListener(this);

        mAdapter = new AdapterQuack(getActivity(), mBaseData);
        // lazyLoad only checks flags, so the profile request comes from requestDatas, which runs
        // each time the activity is created.
        lazyLoad();
        requestDatas();
    }

    public void requestDatas() {
        // Does nothing before onActivityCreated builds the DAO. Concatenating onto an empty string
        // turns a missing argument into the text null.
        if (mFriendInfoDao != null) {
            mFriendInfoDao.friend_id = "" + getArguments().getString("friendid");
            mFriendInfoDao.member_id = UserInfo.getInstance().token;
            mFriendInfoDao.loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }



    @Override
    public void onDataLoaded(BaseDAO dao) {
        if (dao.equals(mFriendInfoDao)) {
            mOtherInfo = mFriendInfoDao.getOtherinfo();
            // A null profile shows the DAO's error message, if the screen is still attached, and
            // leaves the text views as they were.
            if (mOtherInfo == null) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Concatenating onto an empty string turns each field into text, so a null field shows
            // as the word null.
            mSign.setText(""+ mOtherInfo.sign);
            mVistor.setText(""+ mOtherInfo.myfollow);
            mFans.setText("" + mOtherInfo.followme);
            vistor_fd.setText("" + mOtherInfo.friendNum);

            // the screen may have been left before the answer came
            if (getActivity() != null) {
                ((UserInfoActivity)getActivity()).setUIdata(mOtherInfo);
            }
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        if (dao.equals(mFriendInfoDao)) {
            // The failure path still stores whatever the DAO holds, which may be null. Every
            // failure shows a toast while the screen is still open.
            mOtherInfo = mFriendInfoDao.getOtherinfo();
        }
        if (getActivity() != null) {
            Toast.makeText(getActivity(), dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void lazyLoad() {
        // Returns in every case, so this lazy hook loads nothing.
        if (!isPrepared || !isVisible) {
            return;
        }
    }
}
