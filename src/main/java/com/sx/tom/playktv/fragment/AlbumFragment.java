/*
 * Shows another user's photo album inside the user-detail screen. Once the activity exists, it
 * creates a FriendInfoDao with itself as listener. It then requests the profile of the user named
 * by the "friendid" argument, sending the current user's token as member_id. When that DAO reports
 * success, the returned pictures are bound to the grid through a new AdapterAlbum.
 */
package com.sx.tom.playktv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.my.FriendInfoDao;
import com.sx.tom.playktv.my.OtherInfo;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;

/**
 * 用户详情页内的相册
 */
public class AlbumFragment extends LazyFragment implements BaseDAOListener {

    private FriendInfoDao mFriendInfoDao;
    private OtherInfo mOtherInfo;
    private GridView gridview_album;
    private Boolean isPrepared;
    private View mAlbum;

    private AdapterAlbum adapterAlbum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAlbum = inflater.inflate(R.layout.fragment_album, container, false);
        isPrepared = true;
        return mAlbum;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gridview_album = (GridView) mAlbum.findViewById(R.id.grid_album);
        mFriendInfoDao = new FriendInfoDao();
        mFriendInfoDao.setResultListener(this);
        lazyLoad();
        requestDatas();
    }

    public void requestDatas() {
        if (mFriendInfoDao != null) {
            // The "" + prefix turns a missing friendid argument into the text "null"; getArguments
            // itself must be non-null, so the fragment has to be created with arguments.
            mFriendInfoDao.friend_id = "" + getArguments().getString("friendid");
            mFriendInfoDao.member_id = UserInfo.getInstance().token;
            mFriendInfoDao.loadData();
        }
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
        // Only results from this fragment's own DAO are handled, while its screen is still open.
        if (dao.equals(mFriendInfoDao) && getActivity() != null) {
            mOtherInfo = mFriendInfoDao.getOtherinfo();
            // A new adapter is built on every successful load, so a repeated request replaces the
            // whole grid.
            adapterAlbum = new AdapterAlbum(getActivity(), mOtherInfo.pictures);
            gridview_album.setAdapter(adapterAlbum);
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        if (dao.equals(mFriendInfoDao)) {

        }
    }
}
