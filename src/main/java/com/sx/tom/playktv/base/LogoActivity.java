/*
 * Launch screen that starts chat login and an update check, then decides where to go next. The
 * check result arrives in update as a string message from the application's observable. When an
 * update is needed, a dialog offers the download; otherwise the screen moves on. A finished
 * download is checked for this app's package name and signatures before the installer opens and
 * the process ends. Moving on waits 1.5 seconds, then opens either the guide or the main tabs.
 */
package com.sx.tom.playktv.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.data.AppInfo;
import com.sx.tom.playktv.data.StructureInfo;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.fragment.TabMainAcitivity;
import com.sx.tom.playktv.guide.GuidePageActivity;
import com.sx.tom.playktv.my.CheckVersionDao;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.net.DownloadTask;

import java.io.File;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

public class LogoActivity extends BaseActivity implements BaseDAOListener,
		DownloadTask.DownloadTaskListener, Observer {

	private ProgressDialog mProgressDialog = null;
	//获取版本信息
	private CheckVersionDao checkUpdateDAO = null;

	private DownloadTask downloadTask = null;

	@Override
	public void setContentView() {
		 // 程序已在运行而被带到前台时直接结束，避免启动页重新运行
        if (!((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)) {
        	setContentView(R.layout.activity_logo);
        }
        else {
        	finish();
        }

	}

	@Override
	public void findViews() {
		StructureInfo.configure(this);
		// 保存房型配置值
		StructureInfo.saveData(this);
	}

	@Override
	protected void onDestroy() {
		KtvApplication application = KtvApplication.getInstance();
		// The observable lives in the application and outlives this screen, so without this the
		// destroyed activity would keep receiving messages.
		application.getApplicationObservable().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void initDatas() {
		KtvApplication application = KtvApplication.getInstance();
		application.loginHx(UserInfo.getInstance().hxname);
		
		// 获取检查更新接口
		checkUpdateDAO = application.getCheckUpdateDAO();
		// The version must be set before loadData, which starts the check.
		checkUpdateDAO.version = AppInfo.getAppVersionName();
		checkUpdateDAO.loadData();

		application.getApplicationObservable().addObserver(this);
	}

	@Override
	public void clickEvents() {
		

	}

	// 弹出更新对话框
	private void showUpdateDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("有新的版本！");
		dialog.setMessage("有新的版本，请更新");
		dialog.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog();

						downloadTask = new DownloadTask();
						downloadTask.setTaskListener(LogoActivity.this);
						downloadTask.execute(checkUpdateDAO.getDownloadURL());
					}
				});
		dialog.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// For a forced update, cancel only closes the dialog and the screen stays
						// where it is.
						if (!checkUpdateDAO.getIsForce()) {
							gotoTabMain();
						}
					}
				});

		dialog.show();
	}

	/**
	 * 弹出下载进度dialog
	 */
	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle("更新版本");
		mProgressDialog.setMessage("正在更新。。。");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setProgress(0);
		// 显示进度框;
		mProgressDialog.show();
	}


	boolean isneedGuide(){

		SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);

		// Defaults to true, so a fresh install sees the guide until something stores false under
		// isFirstIn.
		return preferences.getBoolean("isFirstIn", true);
	}
	
	// 跳转到首页界面
	private void gotoTabMain() {
		// Waits 1500 ms before switching; finish afterwards removes the launch screen so back does
		// not return to it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent();
			
				if(isneedGuide())
				{
					intent.setClass(LogoActivity.this, GuidePageActivity.class);
				}else
				{
					intent.setClass(LogoActivity.this, TabMainAcitivity.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				LogoActivity.this.startActivity(intent);
				LogoActivity.this.finish();
		
			}
		}, 1500);

	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
	}
	@Override
	public void onDataFailed(BaseDAO dao) {
	}
	
	
	////////////////////////	apk下载回调/////////////////////////////////////////////
	@Override
	public void onProgressUpdate(DownloadTask task, Double progress) 
	{
		 // Progress is a fraction: for example, 0.375 becomes 37.5 and is truncated to 37 on the
		 // dialog's default 0 to 100 scale.
		 mProgressDialog.setProgress((int) (progress * 100));
	}

	@Override
	public void onFinishTask(DownloadTask task, String path) 
	{
	    	mProgressDialog.cancel();
	    	// A missing file or an archive that fails the package and signature check falls back
	    	// to the normal flow instead of installing.
	    	if(path==null || !isSignedAsThisApp(path))
	    	{
	    		Toast.makeText(this, "下载出现问题", Toast.LENGTH_SHORT).show();
	    		gotoTabMain();
	    	}else
	    	{
	    		Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        intent.setDataAndType(Uri.fromFile(new File(path)),
		                "application/vnd.android.package-archive");
		        startActivity(intent);
	            // The process ends right after the archive is handed to the installer.
	            android.os.Process.killProcess(android.os.Process.myPid());
	    	}
	}

	// 校验下载的安装包与当前应用包名及签名一致
	private boolean isSignedAsThisApp(String path) {
		try {
			PackageManager pm = getPackageManager();
			// Returns false if the archive can't be parsed, has no signatures, or names another
			// package. Arrays.equals then compares signatures element by element in order, so the
			// certificates must match the installed app exactly.
			PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	////////////////////////////消息通知/////////////////////////
	@Override
	public void update(Observable observable, Object data) {
		
		Log.d ("debug LogoActivity observer", data.toString());
		
		// 处理应用发出的检查更新消息
		if (data instanceof String) {
			String name = (String) data;

			// FINISH leads to the dialog or to the next screen; FAIL goes straight on, so a failed
			// check never blocks startup.
			if(name.equals(KtvApplication.CHECK_UPDATE_FINISH))
			{
				if(checkUpdateDAO.getNeedUpdate())
				{
					showUpdateDialog();
				}else
				{
					gotoTabMain();
				}
				
			}else if(name.equals(KtvApplication.CHECK_UPDATE_FAIL))
			{
				gotoTabMain();
			}
		
		} 
	}
	
}
