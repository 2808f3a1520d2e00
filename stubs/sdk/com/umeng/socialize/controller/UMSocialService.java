// Stand-in for the Umeng social SDK's UMSocialService (com.umeng.socialize.controller): share and
// platform sign-in. It opens nothing and talks to no platform:
// - a share (postShare, directShare, openShare) calls the listener's onStart, then reports success
//   (status 200) on the main thread; openShare, which would show the panel, shares to the first
//   platform the panel still offers and reports to the listeners given to registerListener.
// - a sign-in (doOauthVerify, getPlatformInfo) answers, on the main thread, with the account that
//   the system properties give: "playktv.sns.<platform>.uid" / ".name" (platform in lower case,
//   e.g. playktv.sns.weixin.uid), else "playktv.sns.uid" / "playktv.sns.name"; optional
//   "playktv.sns.gender" (男 or 女) and "playktv.sns.avatar" (picture URL). Without a uid the
//   sign-in fails (onError, or status 40000 with no info).
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {

    static final int STATUS_OK = 200;
    static final int STATUS_NO_ACCOUNT = 40000;

    private final SocializeEntity mEntity;
    private final List<SocializeListeners.SnsPostListener> mPostListeners =
            new ArrayList<SocializeListeners.SnsPostListener>();

    UMSocialService(String descriptor) {
        mEntity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareContent(String content) {
        mEntity.setShareContent(content);
    }

    /** The stand-in shares no picture. */
    public void setShareMedia(UMImage media) {
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
        if (listener != null && !mPostListeners.contains(listener)) {
            mPostListeners.add(listener);
        }
    }

    /** Would show the share panel; shares to the first platform it offers (none: nothing happens). */
    public void openShare(Context context, boolean showDialog) {
        List<SHARE_MEDIA> platforms = getConfig().getPlatforms();
        if (platforms.isEmpty()) {
            return;
        }
        for (SocializeListeners.SnsPostListener listener :
                new ArrayList<SocializeListeners.SnsPostListener>(mPostListeners)) {
            postShare(context, platforms.get(0), listener);
        }
    }

    public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        postShare(context, platform, listener);
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
                          final SocializeListeners.SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        onMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, STATUS_OK, mEntity);
            }
        });
    }

    /**
     * onCancel is never called, because no sign-in screen is shown for the user to back out of; in
     * the SDK, onCancel reports that the user cancelled the sign-in.
     */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        onMainThread(new Runnable() {
            @Override
            public void run() {
                String uid = account(platform, "uid");
                if (uid == null) {
                    listener.onError(new SocializeException(
                            "no " + platform.name() + " account signed in"), platform);
                    return;
                }
                Bundle value = new Bundle();
                value.putString("uid", uid);
                // The stand-in's token is the account's uid, so it stays the same across sign-ins.
                value.putString("access_token", uid);
                listener.onComplete(value, platform);
            }
        });
    }

    public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
                                final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        onMainThread(new Runnable() {
            @Override
            public void run() {
                String uid = account(platform, "uid");
                if (uid == null) {
                    listener.onComplete(STATUS_NO_ACCOUNT, null);
                    return;
                }
                String name = account(platform, "name");
                if (name == null) {
                    name = uid;
                }
                String gender = account(platform, "gender");
                String avatar = account(platform, "avatar");
                Map<String, Object> info = new HashMap<String, Object>();
                info.put("uid", uid);
                if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    // WeChat names its fields its own way; sex is 1 (male), 2 (female) or 0.
                    info.put("openid", uid);
                    info.put("unionid", uid);
                    info.put("nickname", name);
                    info.put("sex", "男".equals(gender) ? 1 : "女".equals(gender) ? 2 : 0);
                    info.put("headimgurl", avatar == null ? "" : avatar);
                } else {
                    info.put("access_token", uid);
                    info.put("screen_name", name);
                    info.put("gender", gender == null ? "" : gender);
                    info.put("profile_image_url", avatar == null ? "" : avatar);
                }
                listener.onComplete(STATUS_OK, info);
            }
        });
    }

    private static void onMainThread(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** The account setting of this platform, else the common one; null when neither is set. */
    private static String account(SHARE_MEDIA platform, String key) {
        String value = System.getProperty("playktv.sns." + platform.name().toLowerCase() + "." + key);
        if (value == null || value.length() == 0) {
            value = System.getProperty("playktv.sns." + key);
        }
        return value == null || value.length() == 0 ? null : value;
    }
}
