/*
 * Fragment-hosting screens inherit the user info and image loader singletons, fetched when the
 * activity object is constructed.
 */
package com.sx.tom.playktv.fragment;

import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.data.UserInfo;

/**
 * 带 Fragment 的界面基类
 */
public class BaseFragmenActivity extends FragmentActivity {
	protected UserInfo userInfo = UserInfo.getInstance();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
