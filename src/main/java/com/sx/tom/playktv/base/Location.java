/*
 * Application subclass that owns one location client and keeps the last fix as text. Each non-null
 * result overwrites lat and lng and is passed on to mBackLister when one is set.
 */
package com.sx.tom.playktv.base;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 应用定位：持有百度定位客户端，每次定位结果存入 lat、lng 并通知 mBackLister
 */
public class Location extends Application {
	public LocationClient mLocationClient;
	/**
	 * Empty until the first non-null location arrives.
	 */
	public String lat = "";
	public String lng = "";
	public CallBackListener mBackLister;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null result leaves the previous coordinates and the listener untouched.
				if (location == null) {
					return;
				}
				lat = String.valueOf(location.getLatitude());
				lng = String.valueOf(location.getLongitude());
				if (mBackLister != null) {
					mBackLister.onDataLoaded(lat, lng);
				}
			}
		});
	}
}
