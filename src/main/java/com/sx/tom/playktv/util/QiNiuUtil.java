/*
 * Uploads files through the Qiniu UploadManager to a configurable endpoint and builds the public
 * URL for an uploaded key. Every upload rereads the properties. getManager keeps one UploadManager
 * and rebuilds it only when the endpoint URL changes. getUpToken passes a three-part token through
 * unchanged and wraps any other token with a one-hour policy.
 */
package com.sx.tom.playktv.util;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.UrlSafeBase64;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.KtvApplication;

import java.io.File;

/**
 * 图片上传，用七牛 SDK（qiniu-android-sdk 7.0.9）的表单上传。
 * 上传地址是一个设置：系统属性 playktv.qiniu.url，没有时用字符串资源 R.string.qiniu_upload_url
 * （本机服务的 /upload）。上传凭证：系统属性 playktv.qiniu.token，没有时为 "playktv"。
 * SDK 只接受 "AccessKey:签名:Base64(上传策略)" 这种三段的凭证（策略里要有 scope 和 deadline），
 * 所以不是三段的凭证会包成 "凭证:凭证:Base64({"scope":"playktv","deadline":一小时后})"。
 * 服务端须以 200、带 X-Reqid 头、JSON 内容回答，SDK 才算上传成功。
 * 上传后图片的地址是 基址 + key，基址也是一个设置：系统属性 playktv.images.url，没有时用 R.string.images_url。
 */
public class QiNiuUtil {

	public static final String URL_PROPERTY = "playktv.qiniu.url";
	public static final String TOKEN_PROPERTY = "playktv.qiniu.token";
	public static final String IMAGES_PROPERTY = "playktv.images.url";
	private static final String DEFAULT_TOKEN = "playktv";

	private static UploadManager sManager;
	private static String sManagerUrl;

	/**
	 * 以 key 为名上传 file；结果（成功时 JSON 不为 null）和进度由 handler、options 在主线程报告。
	 */
	public static void setUploadFile(String key, File file, UpCompletionHandler handler,
			UploadOptions options) {
		getManager().put(file, key, getUpToken(), handler, options);
	}

	/**
	 * Synchronized so concurrent callers never build two managers or see sManager and sManagerUrl
	 * out of step.
	 */
	private static synchronized UploadManager getManager() {
		String url = getUploadUrl();
		// A changed URL property takes effect at the next upload, because the cached manager is
		// replaced.
		if (sManager == null || !url.equals(sManagerUrl)) {
			ServiceAddress address = new ServiceAddress(url);
			Configuration config = new Configuration.Builder()
					.zone(new Zone(address, address))
					// 地址直接解析，不走 SDK 的 HTTP DNS
					.dns(null)
					// 总用表单上传（一次 POST），不用分块上传
					.putThreshhold(Integer.MAX_VALUE)
					.build();
			sManager = new UploadManager(config);
			sManagerUrl = url;
		}
		return sManager;
	}

	private static String getUploadUrl() {
		String url = System.getProperty(URL_PROPERTY);
		if (url == null || url.length() == 0) {
			url = KtvApplication.getInstance().getString(R.string.qiniu_upload_url);
		}
		return url;
	}

	/** 以 key 上传的图片的地址 */
	public static String getImageUrl(String key) {
		String url = System.getProperty(IMAGES_PROPERTY);
		if (url == null || url.length() == 0) {
			url = KtvApplication.getInstance().getString(R.string.images_url);
		}
		// The base is prepended unchanged, so it needs a trailing '/' if keys have no leading one.
		return url + key;
	}

	private static String getUpToken() {
		String token = System.getProperty(TOKEN_PROPERTY);
		if (token == null || token.length() == 0) {
			token = DEFAULT_TOKEN;
		}
		// Only exactly three colon-separated parts pass through; 'playktv' has one part, so it
		// becomes 'playktv:playktv:' plus the encoded policy.
		if (token.split(":").length == 3) {
			return token;
		}
		// The deadline is in seconds since the epoch, one hour ahead, and is recomputed for every
		// upload.
		long deadline = System.currentTimeMillis() / 1000 + 3600;
		String policy = "{\"scope\":\"" + DEFAULT_TOKEN + "\",\"deadline\":" + deadline + "}";
		return token + ":" + token + ":" + UrlSafeBase64.encodeToString(policy);
	}
}
