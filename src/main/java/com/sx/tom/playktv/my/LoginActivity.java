/*
 * Signs the user in with a mobile number and password, or through a QQ, WeChat or Sina
 * authorization, then logs into the chat service. Password login fills LoginDao and calls
 * loadData. Third-party login runs from onClick through login (OAuth check), getUserInfo (profile
 * fetch) and requestLoginNow into ThirdPartyLoginDao. Both DAOs report to onDataLoaded or
 * onDataFailed here. On success the token is saved, AipayRefresh is flagged and loginHx starts.
 * The chat callback finishes the activity whether that login succeeds or fails.
 */
package com.sx.tom.playktv.my;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.base.KtvApplication;
import com.sx.tom.playktv.data.AipayRefresh;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.hx.easemob.chatuidemo.utils.HxLogin;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.HashUtil;
import com.sx.tom.playktv.util.ShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class LoginActivity extends BaseActivity implements BaseDAOListener,
		View.OnClickListener {

	/**
	 * Shared singleton whose user_refresh flag is set to true on every successful login.
	 */
	private AipayRefresh mAipayRefresh = AipayRefresh.getInstance();

	private EditText mPhone;
	private EditText mPass;
	private TextView mLogin;
	private TextView mRegister;
	private TextView mRegTag;

	private ImageView mQQ;
	private ImageView mWX;
	private ImageView mSN;

	private CommonTitle mTitle;

	public static final String DESCRIPTOR = "com.umeng.login";
	/**
	 * Umeng social service used for both the OAuth check in login and the profile fetch in
	 * getUserInfo.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService(DESCRIPTOR);

	private LoginDao mLoginDao;
	private ThirdPartyLoginDao mThirdPartyLoginDao;
	/**
	 * Hold the chat credentials from loginHx until its asynchronous callback, which copies them
	 * into KtvApplication only on success.
	 */
	private String currentName="";
	private String currrentPass="";

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_login);
	}

	@Override
	public void findViews() {

		mTitle = (CommonTitle) findViewById(R.id.common_title);
		mPhone = (EditText) findViewById(R.id.phone_et);
		mPass = (EditText) findViewById(R.id.pass_et);

		mLogin = (TextView) findViewById(R.id.login);
		mRegister = (TextView) findViewById(R.id.register);
		mRegTag = (TextView) findViewById(R.id.register_tag);
		mRegTag.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		mQQ = (ImageView) findViewById(R.id.qq_login);
		mWX = (ImageView) findViewById(R.id.wixin_login);
		mSN = (ImageView) findViewById(R.id.sina_login);

		// Prefills the phone field from UserInfo only when KtvApplication already has a user name,
		// which loginHx stores after a chat login.
		if (KtvApplication.getInstance().getUserName() != null) {
			mPhone.setText(UserInfo.getInstance().mobile);
		}

	}

	@Override
	public void initDatas() {


		mLoginDao = new LoginDao();
		mLoginDao.setResultListener(this);

		mThirdPartyLoginDao = new ThirdPartyLoginDao();
		mThirdPartyLoginDao.setResultListener(this);

		ShareUtil.initSDK(this);

	}

	@Override
	public void clickEvents() {
		mTitle.setOnBackEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginNow();

			}
		});
		mRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
		mRegTag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, ForgetPassActivity.class);
				startActivity(intent);
			}
		});

		mQQ.setOnClickListener(this);
		mWX.setOnClickListener(this);
		mSN.setOnClickListener(this);
	}

	private void loginNow() {
		// Only the phone length is checked; an empty password is still sent.
		if (checklenght()) {
			mLoginDao.mobile = mPhone.getText().toString();
			mLoginDao.password = mPass.getText().toString();
			mLoginDao.loadData();
		}
	}

	private boolean checklenght() {
		boolean tag = false;
		// Under 11 characters shows a toast and returns false. For example, "1380013800" (10
		// characters) is rejected. Any 11 or more characters pass with no check of what they are.
		if (mPhone.getText().toString().length() < 11) {
			Toast.makeText(this,
					getResources().getString(R.string.phone_lenght_error),
					Toast.LENGTH_SHORT).show();
		} else {
			tag = true;
		}
		return tag;
	}


	private void loginHx(String name){
		currentName = name;
		// chat password is derived from the chat user name
		currrentPass = HashUtil.md5(name+ "YOUR_HX_PASSWORD_SALT");
		// onError also calls finish, so the screen closes even if only the chat login failed after
		// the app login succeeded.
		HxLogin.HxLoginNow(currentName, currrentPass, new EMCallBack() {
			@Override
			public void onSuccess() {
				KtvApplication.getInstance().setUserName(currentName);
				KtvApplication.getInstance().setPassword(currrentPass);
				HxLogin.initializeContacts(LoginActivity.this);
				finish();
			}

			@Override
			public void onError(int i, String s) {
				finish();
			}

			@Override
			public void onProgress(int i, String s) {

			}
		});


	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		// One listener serves both DAOs, so the identity check decides which of them returned;
		// either one is handled the same way.
		if (dao.equals(mLoginDao) || dao.equals(mThirdPartyLoginDao)) {
			Toast.makeText(this,
					getResources().getString(R.string.login_success),
					Toast.LENGTH_SHORT).show();

			// The token is saved before the chat login, so it is stored even if the chat login
			// later fails.
			UserInfo.saveToken(LoginActivity.this);
			mAipayRefresh.user_refresh = true;
     
				loginHx(userinfo.hxname);

		}

	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		if(dao.equals(mLoginDao) || dao.equals(mThirdPartyLoginDao)){
			Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT)
					.show();
		}
		
	}

	private void requestLoginNow(String id, String screen_name, String gender,
			String profile_image_url, String resouce) {

		String genders = gender;
		// Maps the Chinese gender labels to codes: "男" → "1" and "女" → "0". Any other value, such
		// as a WeChat "sex" number, is sent unchanged. Callers build it with "" + value, so a
		// missing entry arrives as "null" rather than null and equals cannot throw.
		if (gender.equals("男")) {
			genders = "1";
		} else if (gender.equals("女")) {
			genders = "0";
		}
		mThirdPartyLoginDao.gender = genders;
		mThirdPartyLoginDao.headportrait = profile_image_url;
		mThirdPartyLoginDao.nickname = screen_name;
		mThirdPartyLoginDao.id = id;
		mThirdPartyLoginDao.source = resouce;
		mThirdPartyLoginDao.loadData();
	}

	/**
	 * A profile is fetched only when the OAuth result carries a non-empty uid. Cancelling does
	 * nothing and leaves the screen open.
	 */
	private void login(final SHARE_MEDIA platform) {
		mController.doOauthVerify(LoginActivity.this, platform,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {

					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "onError",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {

						String uid = value.getString("uid");
						if (!TextUtils.isEmpty(uid)) {

							getUserInfo(platform);

						} else {
							Toast.makeText(LoginActivity.this, "授权失败...",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}
				});
	}

	/**
	 * Set before the asynchronous profile fetch and read inside its callback to choose which keys
	 * to pull from the info map.
	 */
	private String type = "";

	private void getUserInfo(final SHARE_MEDIA platform) {
		type = getType(platform);
		mController.getPlatformInfo(LoginActivity.this, platform,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {

						if (info != null) {
							// Types "1" (Sina) and "3" (QQ) read the same keys. Type "2" (WeChat)
							// uses unionid as the id and reads nickname, sex and headimgurl
							// instead.
							if (type.equals("1")) {

								requestLoginNow(
										(String) info.get("access_token"),
										(String) info.get("screen_name"), ""
												+ info.get("gender"),
										(String) info.get("profile_image_url"),
										type);
							} else if (type.equals("2")) {

								requestLoginNow(
										(String) info.get("unionid"),
										(String) info.get("nickname"),
										"" + info.get("sex"),
										"" + info.get("headimgurl"), type);
							} else if (type.equals("3")) {

								requestLoginNow(
										(String) info.get("access_token"),
										(String) info.get("screen_name"), ""
												+ info.get("gender"),
										(String) info.get("profile_image_url"),
										type);
							}
						}
					}
				});
	}

	private String getType(SHARE_MEDIA platform) {
		// Compares by enum name: SINA → "1", WEIXIN → "2", QZONE → "3". Any other platform falls
		// back to "2".
		return platform.name().equals(SHARE_MEDIA.SINA.name()) ? "1" : platform
				.name().equals(SHARE_MEDIA.WEIXIN.name()) ? "2" : platform
				.name().equals(SHARE_MEDIA.QZONE.name()) ? "3" : "2";
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.qq_login:
			login(SHARE_MEDIA.QZONE);
			break;
		case R.id.wixin_login:
			login(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.sina_login:
			login(SHARE_MEDIA.SINA);
			break;

		default:
			break;
		}
	}
}
