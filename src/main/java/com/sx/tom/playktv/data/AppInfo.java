/*
 * Looks up the app's own package info through the KtvApplication singleton's package manager.
 */
package com.sx.tom.playktv.data;

import com.sx.tom.playktv.base.KtvApplication;

/**
 * 应用信息
 */
public class AppInfo {
	/**
	 * @return 清单中的版本名 versionName，读取失败时为 ""
	 */
	public static String getAppVersionName() {
		KtvApplication app = KtvApplication.getInstance();
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
