/*
 * Sets up Umeng social sharing. initSDK registers the QQ and QZone handlers with one app id and
 * key, and removes two platforms from the global config. setShareString fills a UMSocialService
 * with the fixed text plus a link and the launcher icon, optionally registers a post listener, and
 * then opens the share panel.
 */
package com.sx.tom.playktv.util;

import android.app.Activity;

import com.sx.tom.playktv.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;

/**
 * 友盟分享：登记平台，设置分享内容并打开分享面板。
 */
public class ShareUtil {

	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

	/** 分享的文字，后面接分享链接。 */
	private static final String SHARE_TEXT = "玩转KTV，约上朋友一起去唱歌吧！";

	/** 登记 QQ、QQ 空间（QQ 登录也用它），去掉不用的平台。 */
	public static void initSDK(Activity activity) {
		new UMQQSsoHandler(activity, QQ_APP_ID, QQ_APP_KEY).addToSocialSDK();
		new QZoneSsoHandler(activity, QQ_APP_ID, QQ_APP_KEY).addToSocialSDK();
		SocializeConfig.getSocializeConfig()
				.removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
	}

	/** 分享文字加链接 url（可为 ""），打开分享面板。 */
	public static void setShareString(UMSocialService controller, String url, Activity activity) {
		setShareString(controller, url, activity, null);
	}

	/** 同上，分享结果报告给 listener。 */
	public static void setShareString(UMSocialService controller, String url, Activity activity,
			SocializeListeners.SnsPostListener listener) {
		// A null url is treated like an empty one, so the text is shared on its own.
		controller.setShareContent(SHARE_TEXT + (url == null ? "" : url));
		controller.setShareMedia(new UMImage(activity, R.drawable.ic_launcher));
		// A listener is registered only when one is given; the three-argument overload always
		// passes null.
		if (listener != null) {
			controller.registerListener(listener);
		}
		controller.openShare(activity, false);
	}
}
