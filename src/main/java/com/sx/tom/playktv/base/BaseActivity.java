/*
 * Gives every screen one setup sequence in onCreate, so each subclass can rely on its layout being
 * set before views are looked up, and on views existing before data and listeners are attached.
 * Shared singletons for the current user and for image loading are fetched once per activity
 * instance.
 */
package com.sx.tom.playktv.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.data.UserInfo;

/**
 * 界面基类：onCreate 依次调用 setContentView、findViews、initDatas、clickEvents
 */
public abstract class BaseActivity extends Activity {

	protected UserInfo userinfo = UserInfo.getInstance();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		findViews();
		initDatas();
		clickEvents();
	}

	public abstract void setContentView();

	public abstract void findViews();

	public abstract void initDatas();

	public abstract void clickEvents();

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 设置窗口背景透明度（弹窗时变暗）
	 */
	public void backgroundAlpha(float alpha) {
		// Alpha applies to the whole window: 1f is opaque, and lower values dim the screen behind
		// a popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}
}
