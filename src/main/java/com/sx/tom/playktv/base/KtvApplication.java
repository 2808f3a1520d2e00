/*
 * Sets up process-wide services when the app starts. It reads the saved token, configures the
 * image loader, and creates the update-check DAO and an observable. It then initialises the chat
 * SDK helper and the request layer, and loads room-type settings. The application registers itself
 * as the DAO's result listener and turns each result into a string message for observers, such as
 * LogoActivity. Chat account calls are forwarded to the static hxSDKHelper, and loginHx derives
 * the chat password from the user name before signing in.
 */
package com.sx.tom.playktv.base;

import android.content.Context;

import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sx.tom.playktv.data.StructureInfo;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.hx.easemob.chatuidemo.DemoHXSDKHelper;
import com.sx.tom.playktv.hx.easemob.chatuidemo.domain.User;
import com.sx.tom.playktv.hx.easemob.chatuidemo.utils.HxLogin;
import com.sx.tom.playktv.my.CheckVersionDao;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.net.BaseRequest;
import com.sx.tom.playktv.util.HashUtil;
import com.sx.tom.playktv.util.L;

import java.util.Map;
import java.util.Observable;

public class KtvApplication extends Location implements BaseDAOListener{
	/**
	 * Set in onCreate and never cleared, so getInstance returns null until the application has
	 * been created.
	 */
	private static KtvApplication mInstance = null;
	public static String currentUserNick = "";
	/**
	 * Created when the class loads, before onCreate, and shared statically; its onInit runs later
	 * in onCreate.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	public static final String CHECK_UPDATE_FINISH = "checkUpdateFinish";
	public static final String CHECK_UPDATE_FAIL = "checkUpdateFail";

	private boolean nfvmanager = false;

	private ApplicationObservable applicationObservable = null;

	// 获取版本信息
	private CheckVersionDao checkUpdateDAO = null;

	@Override
	public void onCreate() {
		super.onCreate();

		// 是否是调试模式
		L.isDebug = false;

		L.d("KtvApplication  on creat");

		// 读取token
		UserInfo.readToken(getApplicationContext());

		// 必须要调用这一步
		initImageLoader(getApplicationContext());
		// Must run before any screen asks for the observable or the DAO, since both fields start
		// as null.
		initData();

		mInstance = this;

		// 环信初始化
		hxSDKHelper.onInit(getApplicationContext());
		BaseRequest.configure();

		// 读取房型配置值
		StructureInfo.readData(getApplicationContext());
	}

	public void onTerminate() {
		super.onTerminate();
	}

	public static KtvApplication getInstance() {
		return mInstance;
	}

	public void initImageLoader(Context context) {
		// Worker threads run two steps below normal priority, and each image is kept in memory at
		// one size only. Disk cache files are named by an MD5 hash, and the most recently queued
		// load runs first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	protected void initData() {
		applicationObservable = new ApplicationObservable();

		checkUpdateDAO = new CheckVersionDao();
		checkUpdateDAO.setResultListener(this);
	}

	/**
	 * @return 获取检查更新接口DAO
	 */
	public CheckVersionDao getCheckUpdateDAO() {
		return checkUpdateDAO;
	}

	public Observable getApplicationObservable() {
		return applicationObservable;
	}
	
	@Override
	public void onDataLoaded(BaseDAO dao) {
		// Only results from the update-check DAO are relayed; any other DAO reporting here is
		// ignored.
		if (dao.equals(checkUpdateDAO)) {
			applicationObservable.notifyObservers(CHECK_UPDATE_FINISH);
		}
	}
	@Override
	public void onDataFailed(BaseDAO dao) {
		if (dao.equals(checkUpdateDAO)) {
			applicationObservable.notifyObservers(CHECK_UPDATE_FAIL);
		}
	}
	

	// 退出
	public void exit() {
		// Ends the whole process at once, skipping normal activity teardown.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// ///////////////////////环信接口//////////////////////////////////////////
	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	public static void logout(final EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}

	// ///////////////////////end/////////////////////////////////////////////
	
	
	public final String PREF_USERNAME = "username";
	private String currentName ="";
	private String currrentPass="";
	
	public void loginHx(String name)
	{
		if(name!=null&&!name.equals(""))
		{
			currentName = name;
			// The chat password is the MD5 of the name joined with a fixed suffix, so the same
			// name always yields the same password; a null or empty name skips login.
			currrentPass = HashUtil.md5(name+"YOUR_HX_PASSWORD_SALT");
			
			HxLogin.HxLoginNow(currentName, currrentPass, new EMCallBack(){

				@Override
				public void onSuccess() 
				{
					// These fields are read when the callback fires, so a second loginHx call
					// before then stores the newer name and password.
					KtvApplication.getInstance().setUserName(currentName);
					KtvApplication.getInstance().setPassword(currrentPass);
					HxLogin.initializeContacts(getApplicationContext());
				}

				@Override
				public void onError(int arg0, String arg1) {
				}

				@Override
				public void onProgress(int arg0, String arg1) {
				}} );
		}
	}


	// /////////////////////消息事件类//////////////////////////////////////
	class ApplicationObservable extends Observable {
		/**
		 * java.util.Observable only notifies when its changed flag is set, so setChanged must come
		 * first; the base call clears the flag again afterwards.
		 */
		public void notifyObservers() {
			setChanged();
			super.notifyObservers();
		}

		public void notifyObservers(Object data) {
			setChanged();
			super.notifyObservers(data);
		}
	}
	
	
	
}
