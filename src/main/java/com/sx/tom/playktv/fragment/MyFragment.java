/*
 * Shows the signed-in member's profile page and routes its taps. The header is drawn from the
 * shared UserInfo singleton, which is refreshed by a MemberDao request on resume and on lazy load;
 * each reply or failure redraws it in updateUserinfo. A ShareDao fetches a share link on demand,
 * and its reply is passed to ShareUtil together with the Umeng social controller. Views are looked
 * up in onActivityCreated, which must run before initDatas, because updateUserinfo writes to them.
 * For every tap target except settings and the phone entry, a user with an empty token is sent to
 * LoginActivity instead.
 */
package com.sx.tom.playktv.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.act.MyActsActivity;
import com.sx.tom.playktv.chat.FriendsActivity;
import com.sx.tom.playktv.chat.ShareDao;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.merchants.CouponOrder;
import com.sx.tom.playktv.my.FeedbackActivity;
import com.sx.tom.playktv.my.LoginActivity;
import com.sx.tom.playktv.my.MemberDao;
import com.sx.tom.playktv.my.MyAccount;
import com.sx.tom.playktv.my.MyCollectionActivity;
import com.sx.tom.playktv.my.MyDataActivity;
import com.sx.tom.playktv.my.MyOrdersActivity;
import com.sx.tom.playktv.my.SettingActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.shake.ShakeActivity;
import com.sx.tom.playktv.ui_view.RightIconTitle;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.util.BirthdayUtil;
import com.sx.tom.playktv.util.DensityUtil;
import com.sx.tom.playktv.util.ImageLoaderOptions;
import com.sx.tom.playktv.util.ShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.text.ParseException;
import java.util.HashMap;

public class MyFragment extends LazyFragment implements
		BaseDAOListener, View.OnClickListener {
	/**
	 * 最外部的view容器
	 */
	private View mRoot;

  
    private TextView mDesc,  mAttention, mFriend, mFans;
    private TextView mDegree, mGift, mStar, mName, mCallnumber;
    private ImageView mTop, mMyIcon, mSex, mVip, img_sz;
    private RightIconTitle mTitle;
    private ShareUtil mShareUtil;
    private MemberDao memberDao;
    //是否初始化完成
    private boolean isPrepared;
    
    /**
     * Umeng share controller that is handed to ShareUtil.setShareString once a share URL has been
     * loaded.
     */
    final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");
    private ShareDao mShareDao;

    /**
     * Shared singleton read by every handler; an empty token is what this class treats as logged
     * out.
     */
    private UserInfo userInfo = UserInfo.getInstance();
    private ImageLoader imageLoader;
    
    /**
     * Last link returned by the ShareDao, set only in onDataLoaded.
     */
    private String share_url;
    
    @Override
  	public View onCreateView(LayoutInflater inflater, ViewGroup container,
  			Bundle savedInstanceState) {
  		mRoot = inflater.inflate(R.layout.fragment_me, container, false);
  		imageLoader = ImageLoader.getInstance();
  		// Set only after the layout is inflated, so lazyLoad does nothing until the view hierarchy
  		// exists.
  		isPrepared = true;
  		return mRoot;
  	}

      @Override
      public void onActivityCreated(Bundle savedInstanceState) {
      	super.onActivityCreated(savedInstanceState);
         
         mTop = (ImageView) mRoot.findViewById(R.id.top_image);
         mMyIcon = (ImageView) mRoot.findViewById(R.id.my_icon);
         img_sz=(ImageView) mRoot.findViewById(R.id.img_sz);
         img_sz.setOnClickListener(this);
         ViewGroup.LayoutParams params = mTop.getLayoutParams();
         // The header image height is a third of the screen width, rounded down by integer
         // division; a 1080-pixel-wide screen gives 360. The LayoutParams object is changed in
         // place before the first layout.
         params.height = DensityUtil.getScreenWidth(getActivity()) * 1 / 3;
         mMyIcon.setOnClickListener(this);
         mDesc = (TextView) mRoot.findViewById(R.id.user_describe);
         mDegree = (TextView) mRoot.findViewById(R.id.my_degree);
         mGift = (TextView) mRoot.findViewById(R.id.my_gift);
         mStar = (TextView) mRoot.findViewById(R.id.my_constellation);
         mName = (TextView) mRoot.findViewById(R.id.my_name);
         mFans = (TextView) mRoot.findViewById(R.id.my_fans);
         mFans.setOnClickListener(this);
         mAttention = (TextView) mRoot.findViewById(R.id.my_attention);
         mAttention.setOnClickListener(this);
         mFriend = (TextView) mRoot.findViewById(R.id.my_friends);
         mFriend.setOnClickListener(this);
         mSex = (ImageView) mRoot.findViewById(R.id.my_sex);
         mVip = (ImageView) mRoot.findViewById(R.id.my_vip);
         mCallnumber = (TextView) mRoot.findViewById(R.id.kf_callnumber);
         
         // Every row container uses this fragment as its listener, and onClick picks the action
         // from the clicked view's id.
         mRoot.findViewById(R.id.dd_container).setOnClickListener(this);
         mRoot.findViewById(R.id.quan_container).setOnClickListener(this);
         mRoot.findViewById(R.id.sc_container).setOnClickListener(this);
         mRoot.findViewById(R.id.hd_container).setOnClickListener(this);
         mRoot.findViewById(R.id.zh_container).setOnClickListener(this);
         mRoot.findViewById(R.id.yy_container).setOnClickListener(this);
         mRoot.findViewById(R.id.yj_container).setOnClickListener(this);
         mRoot.findViewById(R.id.fx_container).setOnClickListener(this);
         mRoot.findViewById(R.id.dh_container).setOnClickListener(this);
         // Runs last because updateUserinfo writes to the views found above.
         initDatas();
      }
     
    /**
     * Initialises the share SDK and draws the cached profile at once. It then creates both DAOs
     * with this fragment as their listener, so their results come back through onDataLoaded and
     * onDataFailed.
     */
    public void initDatas(){
    	ShareUtil.initSDK(getActivity());
        updateUserinfo();
		memberDao = new MemberDao();
		memberDao.setResultListener(this);
		
		mShareDao = new ShareDao();
		mShareDao.setResultListener(this);

    }

    /**
     * Redraws the header from the UserInfo singleton without any network call. With an empty
     * token, it shows the logged-out prompt, zero counts and the default avatar. Otherwise it
     * shows the nickname, signature, gender, counts, avatar and star sign.
     */
    void updateUserinfo() {
        if (userInfo.token.equals("")) {
            mName.setText("你还没有登录哦");
            mDesc.setText("点击立即登录");
            mFriend.setText("0好友");
            mAttention.setText("0关注");
            mFans.setText("0粉丝");
            mStar.setText("");
            mMyIcon.setImageResource(R.drawable.default_person);
        } else {
            mName.setText(userInfo.nick);
            mDesc.setText("" +userInfo.sign);
            // Only the exact value "1" selects the sex icon; any other value, including an empty
            // string, leaves it unselected.
            if (userInfo.gender.equals("1")) {
                mSex.setSelected(true);
            } else {
                mSex.setSelected(false);
            }
            // The three counts are shown together or not at all; if any one is null, all three
            // fall back to 0.
            if (userInfo.friendNum != null && userInfo.myfollow != null && userInfo.followme != null) {
                mFriend.setText(userInfo.friendNum + "好友");
                mAttention.setText(userInfo.myfollow + "关注");
                mFans.setText(userInfo.followme + "粉丝");
            }else{
                mFriend.setText("0好友");
                mAttention.setText("0关注");
                mFans.setText("0粉丝");
            }
            imageLoader.displayImage(userInfo.icon, mMyIcon,
                    ImageLoaderOptions.getUserIconOptions());
            // If the birthday cannot be parsed, the stack trace is printed and mStar keeps
            // whatever text it had before.
            try {
                mStar.setText("" + BirthdayUtil.getStarString(userInfo.birthday));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skips the request while the ShareDao's isdeal flag is set; onDataFailed clears that flag so
     * another tap can retry. The link arrives in onDataLoaded, and only then is the share panel
     * set up.
     */
    private void shareApp() {
        if (!mShareDao.isdeal) {
			mShareDao.mem_id = userInfo.token;
			mShareDao.loadData();// 获取分享链接
		}
    }

   /**
    * Does nothing when logged out. Otherwise the reply reaches onDataLoaded, which redraws the
    * header from the refreshed singleton.
    */
   private void getMemberinfo(){
	   
	   if(!userInfo.token.equals("")){
		   memberDao.member_id=UserInfo.getInstance().token;
		   memberDao.loadData();
	   }
   }
    
   /**
    * Requests fresh data and also redraws from the cache at once, so changes made elsewhere, such
    * as after logging in, show before the network reply arrives.
    */
   @Override
	public void onResume() {
		super.onResume();
		getMemberinfo();
		updateUserinfo();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}
    
    /**
     * Tells the two requests apart by DAO identity; a reply from any other DAO is ignored.
     */
    @Override
	public void onDataLoaded(BaseDAO dao) {

		if (dao.equals(memberDao)) {
			updateUserinfo();
		} 
		else if (dao.equals(mShareDao)) {
			share_url=mShareDao.getShareUrl();
				
		    // The listener gets the activity as it is at the moment the link arrives, not when the
		    // share was tapped.
		    ShareUtil.setShareString(mController,""+share_url, getActivity(), new shareListener(getActivity()));
		}
	}

    /**
     * Receives Umeng post callbacks. It keeps the context it was built with, and onStart and every
     * branch of onComplete have empty bodies.
     */
    public class shareListener implements SocializeListeners.SnsPostListener {

        private Context mContext;

        public shareListener(Context context) {
            mContext = context;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode,
                               SocializeEntity entity) {
            if (!platform.name().equals("WEIXIN") && platform.name().equals("weixin")) {
            }
            if (!platform.name().equals("QZONE") && platform.name().equals("qzone")) {
            }
            if (!platform.name().equals("QQ") && platform.name().equals("qq")) {
            }
            if (!platform.name().equals("WEIXIN_CIRCLE") && platform.name().equals("weixin_circle")) {
            }
            if (!platform.name().equals("SINA") && platform.name().equals("sina")) {
            }
        }

    }

    /**
     * A failed member load still redraws from the cached UserInfo. A failed share load clears
     * isdeal so sharing can be retried. The DAO's error message is shown as a toast while the
     * fragment is still attached to its activity.
     */
    @Override
    public void onDataFailed(BaseDAO dao) {
        if (dao.equals(memberDao)) {
            updateUserinfo();
		}
		else if (dao.equals(mShareDao)) {
			mShareDao.isdeal=false;
		}
        if (getActivity() != null) {
            Toast.makeText(getActivity(), dao.getErrorMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for confirmation before calling, showing the service number from string resources. OK
     * builds a tel: URI from the same resource and starts ACTION_CALL, which dials directly and
     * needs the CALL_PHONE permission; Cancel only dismisses the dialog.
     */
    private void contactUs() {
        new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.icon_dianhua)
                .setTitle(R.string.dial)
                .setMessage(
                        getResources().getString(R.string.dial_title)
                                + getResources().getString(R.string.service_number))
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                Intent phoneIntent = new Intent(
                                        Intent.ACTION_CALL, Uri
                                        .parse("tel:" + getResources().getString(R.string.service_number)));
                                startActivity(phoneIntent);

                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.cancel();
                            }
                        }).show();

    }
    

    /**
     * Apart from settings and the phone entry, every case checks the token first and opens
     * LoginActivity for a logged-out user. Sharing does not open a screen; it starts the
     * share-link request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_icon:
               if(userInfo.token.equals("")){
            	   ActivityUtil.gotoActivity(getActivity(), LoginActivity.class);
               }else{
            	   ActivityUtil.gotoActivity(getActivity(), MyDataActivity.class);
               }
                break;
            case R.id.img_sz:
           	     ActivityUtil.gotoActivity(getActivity(), SettingActivity.class);
                break;
            case R.id.dd_container:
            	 if(userInfo.token.equals("")){
                	   ActivityUtil.gotoActivity(getActivity(), LoginActivity.class);
                  }else{
                 	   ActivityUtil.gotoActivity(getActivity(), MyOrdersActivity.class);
                  }
          	   
                break;
            case R.id.quan_container:
            	if(userInfo.token.equals("")){
                	   ActivityUtil.gotoActivity(getActivity(), LoginActivity.class);
                  }else{
                 	  ActivityUtil.gotoActivity(getActivity(), CouponOrder.class);
                  }
            	
                break;
            case R.id.zh_container:
            	if(userInfo.token.equals("")){
             	   ActivityUtil.gotoActivity(getActivity(), LoginActivity.class);
               }else{
            	   ActivityUtil.gotoActivity(getActivity(),MyAccount.class);
               }
                break;
            case R.id.sc_container:
            	if(userInfo.token.equals("")){
            		   ActivityUtil.gotoActivity(getActivity(), LoginActivity.class);
               }else{
            		 ActivityUtil.gotoActivity(getActivity(), MyCollectionActivity.class);
               }
            
                break;
            case R.id.hd_container:
            	if(userInfo.token.equals("")){
         		   ActivityUtil.gotoActivity(getActivity(), LoginActivity.class);
               }else{
            	   ActivityUtil.gotoActivity(getActivity(), MyActsActivity.class);
               }
                break;
            case R.id.yy_container:
            	if(userInfo.token.equals("")){
          		   ActivityUtil.gotoActivity(getActivity(), LoginActivity.class);
                 }else{
                	 ActivityUtil.gotoActivity(getActivity(), ShakeActivity.class);
                 }
                 break;
            case R.id.yj_container:
            	if(userInfo.token.equals("")){
          		   ActivityUtil.gotoActivity(getActivity(), LoginActivity.class);
                 }else{
                	 ActivityUtil.gotoActivity(getActivity(), FeedbackActivity.class);
                 }
                break;
            case R.id.fx_container:
            	 if(userInfo.token.equals("")){
               		   ActivityUtil.gotoActivity(getActivity(), LoginActivity.class);
                     }else{
                    	  shareApp();
                     }
               
                break;
            case R.id.dh_container:
            	contactUs();
                break;
            // Friends, attention and fans all open FriendsActivity; the only difference is the
            // "type" extra, set to "1", "2" or "3" respectively.
            case R.id.my_friends:
                    if (userInfo.token.equals("")) {
                        ActivityUtil.gotoActivity(getActivity(),LoginActivity.class);
                    } else {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("type", "1");
                        ActivityUtil.gotoActivity(getActivity(),FriendsActivity.class, map);
                    }
                break;
            case R.id.my_attention:
                if (userInfo.token.equals("")) {
                    ActivityUtil.gotoActivity(getActivity(),LoginActivity.class);
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", "2");
                    ActivityUtil.gotoActivity(getActivity(),FriendsActivity.class, map);
                }
                break;
            case R.id.my_fans:
                if (userInfo.token.equals("")) {
                    ActivityUtil.gotoActivity(getActivity(),LoginActivity.class);
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", "3");
                    ActivityUtil.gotoActivity(getActivity(),FriendsActivity.class, map);
                }
                break;
        }
    }

	@Override
	protected void lazyLoad() {
		// isVisible comes from LazyFragment. Both checks must pass, so a hidden tab or a view that
		// has not been created yet sends no member request.
		if (!isPrepared || !isVisible) {
			return;
		}
		getMemberinfo();
	}




}
