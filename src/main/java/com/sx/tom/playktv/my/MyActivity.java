/*
 * Builds the profile screen. It fills the header from the user record and, while a token is
 * present, asks the server for friend and follower counts on each resume. Each menu tile routes to
 * its screen, and most tiles send a user with an empty token to the login screen first. A shared
 * refresh flag decides whether onResume repaints the header. Two DAOs report back through
 * onDataLoaded and onDataFailed, which tell them apart by equality with the held instances. A
 * finished social share is reported to the server through the share DAO, gated by its isdeal flag.
 */
package com.sx.tom.playktv.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.act.MyActsActivity;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.chat.FriendsActivity;
import com.sx.tom.playktv.chat.ShareDao;
import com.sx.tom.playktv.data.AipayRefresh;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.hx.easemob.chatuidemo.activity.GroupsActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.RightIconTitle;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.util.ImageLoaderOptions;
import com.sx.tom.playktv.util.ShareUtil;
import com.sx.tom.playktv.view.roundedimageview.RoundedImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;

/**
 * Acts as the result listener for both of its DAOs, so any callback must first check which DAO it
 * came from.
 */
public class MyActivity extends BaseActivity implements BaseDAOListener{
	
	private RightIconTitle mTitle;
	/**
	 * Menu tiles, each wired to a FrameOnClickListener that dispatches on the clicked view id.
	 */
	private FrameLayout mMydata , mOrders , mIntegral , mCollect , mActivity , mFeedback , mCall , mShareApp , mBindphone ,mQunL;
	/**
	 * mTvfirst, mTvsecond and mTvthrid show userinfo.friendNum, myfollow and followme in that
	 * order.
	 */
	private TextView mTitlestr , mContentstr , mCoin , mTvfirst , mTvsecond , mTvthrid;
	private RoundedImageView mHead;
	/**
	 * Tiles that open FriendsActivity with type "1", "2" or "3".
	 */
	private RelativeLayout mFirst , mSecond , mThird;
	
	//分享
    private ShareUtil mShareUtil;
	/**
	 * Share controller handed to ShareUtil.setShareString whenever the share tile is clicked.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	//登录界面之后的callback
	private AipayRefresh mAipayRefresh = AipayRefresh.getInstance();
	/**
	 * Its onDataLoaded branch repaints the counters from userinfo, not from fields of the DAO.
	 */
	private MemberDao memberDao;
	private ShareDao mShareDao;
	
	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_my);
	}

	@Override
	public void findViews() {
		mTitle = (RightIconTitle)findViewById(R.id.common_title);
		mMydata = (FrameLayout)findViewById(R.id.my_data);
		mOrders = (FrameLayout)findViewById(R.id.all_orders);
		mIntegral = (FrameLayout)findViewById(R.id.integral);
		mShareApp = (FrameLayout)findViewById(R.id.share_app);
		mCollect = (FrameLayout)findViewById(R.id.collect);
		mActivity = (FrameLayout)findViewById(R.id.activities);
		mFeedback = (FrameLayout)findViewById(R.id.feedback);
		mBindphone = (FrameLayout)findViewById(R.id.phone_bind);
		mQunL = (FrameLayout)findViewById(R.id.qun_layout);
		mCall = (FrameLayout)findViewById(R.id.call_cell);
		mTitlestr = (TextView)findViewById(R.id.id_title);
		mContentstr = (TextView)findViewById(R.id.id_content);
		mHead = (RoundedImageView)findViewById(R.id.my_icon);
		mCoin = (TextView)findViewById(R.id.coin_count);
		mTvfirst = (TextView)findViewById(R.id.first_counts);
		mTvsecond = (TextView)findViewById(R.id.second_counts);
		mTvthrid = (TextView)findViewById(R.id.third_counts);
		mFirst = (RelativeLayout)findViewById(R.id.first_layout);
		mSecond = (RelativeLayout)findViewById(R.id.second_layout);
		mThird = (RelativeLayout)findViewById(R.id.third_layout);
		
	}

	@Override
	public void initDatas() {
	    mShareUtil.initSDK(this);
	    
	    // Both DAOs report to this activity, and each callback checks which one finished.
	    memberDao = new MemberDao();
	    memberDao.setResultListener(this);
	    mShareDao = new ShareDao();
	    mShareDao.setResultListener(this);
	    
		//获取基本数据
	    mTitlestr.setText(userinfo.nick);
		mContentstr.setText(userinfo.sign);
		// Concatenating with "" passes a String, so a numeric coin value is shown as text instead
		// of being taken as a resource id.
		mCoin.setText(""+userinfo.coin);
		imageLoader.displayImage( userinfo.icon , mHead , ImageLoaderOptions.getUserIconOptions());
	}

	@Override
	public void clickEvents() {
		// The settings icon opens SettingActivity without any token check, unlike the menu tiles.
		mTitle.setOnRightEvent(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ActivityUtil.gotoActivity(MyActivity.this,SettingActivity.class);
			}
			
		});
		
		// Each tile gets its own listener instance, but all of them run the same id dispatch.
		mMydata.setOnClickListener(new FrameOnClickListener());
		mOrders.setOnClickListener(new FrameOnClickListener());
		mIntegral.setOnClickListener(new FrameOnClickListener());
		mCollect.setOnClickListener(new FrameOnClickListener());
		mActivity.setOnClickListener(new FrameOnClickListener());
		mFeedback.setOnClickListener(new FrameOnClickListener());
		mCall.setOnClickListener(new FrameOnClickListener());
		mShareApp.setOnClickListener(new FrameOnClickListener());
		mBindphone.setOnClickListener(new FrameOnClickListener());
		mFirst.setOnClickListener(new FrameOnClickListener());
		mSecond.setOnClickListener(new FrameOnClickListener());
		mThird.setOnClickListener(new FrameOnClickListener());
		mQunL.setOnClickListener(new FrameOnClickListener());
	}

	private class FrameOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			if( arg0.getId() == R.id.my_data){
				if( userinfo.token.equals("")){
					gotoLogin();
				}else{
					gotoActivity(MyDataActivity.class);
				}
			}
			
			if( arg0.getId() == R.id.all_orders){
				if( userinfo.token.equals("")){
					gotoLogin();
				}else{
					gotoActivity(MyOrdersActivity.class);
				}
			}
			
			if( arg0.getId() == R.id.integral){
				if( userinfo.token.equals("")){
					gotoLogin();
				}else{
					gotoActivity(MyCoinsActivity.class);
				}
			}
			
			if( arg0.getId() == R.id.collect){
				if( userinfo.token.equals("")){
					gotoLogin();
				}else{
					gotoActivity(CollectActivity.class);
				}
			}
			
			if( arg0.getId() == R.id.activities){
				if( userinfo.token.equals("")){
					gotoLogin();
				}else{
					gotoActivity(MyActsActivity.class);
				}
			}
			
			if( arg0.getId() == R.id.feedback){
				if( userinfo.token.equals("")){
					gotoLogin();
				}else{
					gotoActivity(FeedbackActivity.class);
				}
			}
			
			if( arg0.getId() == R.id.call_cell){
				// Contacting support needs no login, so this branch skips the token check.
				contactUs();
			}
			
			if( arg0.getId() == R.id.share_app){
				if( userinfo.token.equals("")){
					gotoLogin();
				}else{
		            // The shareListener passed here reports a completed share back through
		            // mShareDao.
		            mShareUtil.setShareString(mController, "", MyActivity.this,new shareListener(MyActivity.this));
				}
			}
			
			if( arg0.getId() == R.id.phone_bind){
				if( userinfo.token.equals("")){
					gotoLogin();
				}else{
					gotoActivity(BindPhoneActivity.class);
				}
			}
			
			// Types "1", "2" and "3" pair with the tiles whose counters show friendNum, myfollow
			// and followme.
			if( arg0.getId() == R.id.first_layout){
				if( userinfo.token.equals("")){
					gotoLogin();
				}else{
			           HashMap<String , String> map = new HashMap<>();
			           map.put("type" , "1");
			           ActivityUtil.gotoActivity(MyActivity.this,FriendsActivity.class,map);
				}
			}
			
			if( arg0.getId() == R.id.second_layout){
				if( userinfo.token.equals("")){
					gotoLogin();
				}else{
			           HashMap<String , String> map = new HashMap<>();
			           map.put("type" , "2");
			           ActivityUtil.gotoActivity(MyActivity.this,FriendsActivity.class,map);
				}
			}
			
			if( arg0.getId() == R.id.third_layout){
				if( userinfo.token.equals("")){
					gotoLogin();
				}else{
					HashMap<String , String> map = new HashMap<>();
			           map.put("type" , "3");
			           ActivityUtil.gotoActivity(MyActivity.this,FriendsActivity.class,map);
				}
			}
			
			if( arg0.getId() == R.id.qun_layout){
				if( userinfo.token.equals("")){
					gotoLogin();
				}else{
					// The group list is opened with type "2". It uses the same key as the friends
					// tiles but targets GroupsActivity.
					HashMap<String, String> map = new HashMap<String , String>();
					map.put("type", "2");
					ActivityUtil.gotoActivity(MyActivity.this,GroupsActivity.class,map);
				}
			}
		}
		
	}
	
	
	/**
	 * Sends no request while logged out. The member id comes from the UserInfo singleton's token.
	 */
	private void getMemberinfo(){
		if( !userinfo.token.equals("")){
			memberDao.member_id = UserInfo.getInstance().token;
			memberDao.loadData();
		}
	}
	
	/**
	 * When logged out, shows the placeholder strings and "未知" for coins, but still loads
	 * userinfo.icon. When logged in, it repaints only if user_refresh is set.
	 */
	private void resumeDataReset(){
		if( userinfo.token.equals("")){
			mTitlestr.setText(getResources().getString(R.string.unlogin));
			mContentstr.setText(getResources().getString(R.string.unlogin_hint));
			mCoin.setText("未知");
			imageLoader.displayImage( userinfo.icon , mHead , ImageLoaderOptions.getUserIconOptions());
		}else{
			if( mAipayRefresh.user_refresh ){
				// Clearing the flag first means later resumes skip the repaint until something
				// sets user_refresh again.
				mAipayRefresh.user_refresh = false;
				mTitlestr.setText(userinfo.nick);
				mContentstr.setText(userinfo.sign);
				mCoin.setText(""+userinfo.coin);
				// The counters are also refreshed when memberDao returns; this shows the cached
				// values in the meantime.
				mTvfirst.setText(""+userinfo.friendNum);
				mTvsecond.setText(""+userinfo.myfollow);
				mTvthrid.setText(""+userinfo.followme);
				imageLoader.displayImage( userinfo.icon , mHead , ImageLoaderOptions.getUserIconOptions());
			}
		}
	}
	
    /**
     * Same as gotoActivity(LoginActivity.class), with the same push-left animation.
     */
    private void gotoLogin(){
    	Intent intent = new Intent();
		intent.setClass(MyActivity.this, LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    
    private void gotoActivity( Class<?> des ){
    	Intent intent = new Intent();
    	intent.setClass(MyActivity.this, des);
    	startActivity(intent);
    	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

	/**
	 * A finished memberDao load repaints only the three counters. A finished share report only
	 * shows a toast.
	 */
	@Override
	public void onDataLoaded(BaseDAO dao) {
		if( dao.equals(memberDao) ){
			mTvfirst.setText(""+userinfo.friendNum);
			mTvsecond.setText(""+userinfo.myfollow);
			mTvthrid.setText(""+userinfo.followme);
		}else if( dao.equals(mShareDao)){
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		// A memberDao failure needs no cleanup. A share failure sets isdeal back to false so a
		// later onComplete may report again.
		if( dao.equals(memberDao) ){
			
		}else if( dao.equals(mShareDao)){
			mShareDao.isdeal = false;
		}
		// The error toast is shown for a failure from either DAO.
		Toast.makeText(this, dao.getErrorMessage(),Toast.LENGTH_SHORT).show();
	}

	
	/**
	 * Builds the dialog message from dial_title followed by service_number. Confirming fires
	 * ACTION_CALL, which places the call directly and needs the CALL_PHONE permission. Cancel just
	 * closes the dialog.
	 */
	private void contactUs(){
		new AlertDialog.Builder(this).setIcon(R.drawable.icon_dianhua).setTitle(R.string.dial)
		.setMessage(getResources().getString(R.string.dial_title)+getResources().getString(R.string.service_number))
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
						
						// The tel: URI reuses the same service_number string shown in the message.
						Intent phoneIntent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:"+getResources().getString(R.string.service_number))); 
						startActivity(phoneIntent); 
					}})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog,int whichButton) {
						dialog.cancel();
					}}).show();
	}
	
	/**
	 * The reset runs before the request, so cached values appear first and the counters are
	 * overwritten when memberDao answers.
	 */
	@Override
	public void onResume() {
		super.onResume();
		resumeDataReset();
		getMemberinfo();
	}
	
	/**
	 * Umeng post listener. Only onComplete does work, turning the platform into a channel code for
	 * the server.
	 */
	public class shareListener implements SocializeListeners.SnsPostListener{
		
		private Context mContext;
		
		public shareListener(Context context){
			mContext = context;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,SocializeEntity entity) {
			// Stays "" when no branch matches, so an unlisted platform is sent with an empty
			// channel.
			String platform_code = "";
			// Compares the enum constant name. For example, SHARE_MEDIA.QZONE gives "4" and
			// WEIXIN_CIRCLE gives "5"; "WEIXIN" does not match the circle's name, so each branch
			// is exact.
			if( platform.name().equals("WEIXIN") || platform.name().equals("weixin") ){
				platform_code = "2";
			}
			if( platform.name().equals("QZONE") || platform.name().equals("qzone") ){
				platform_code = "4";
			}
			if( platform.name().equals("QQ") || platform.name().equals("qq") ){
				platform_code = "3";
			}
			if( platform.name().equals("WEIXIN_CIRCLE") || platform.name().equals("weixin_circle") ){
				platform_code = "5";
			}
			if( platform.name().equals("SINA") || platform.name().equals("sina") ){
				platform_code = "1";
			}
			// Reported only for a done share (status 200) while isdeal is false; onDataFailed
			// resets it to false. The member id sent is the login token.
			if( stCode == 200 && !mShareDao.isdeal ){
				mShareDao.channel = platform_code;
		        // The same type "1" is sent for every platform; only channel varies.
		        mShareDao.type = "1";
		        mShareDao.mem_id = userinfo.token;
		        mShareDao.loadData();
			}
		}
	}
}
