// Stand-in for the Umeng social SDK's UMSsoHandler (com.umeng.socialize.sso): a platform's
// sign-in through its own app (SSO). The stand-in opens no app, so there is never an SSO answer
// to deliver back.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    private final SHARE_MEDIA mPlatform;

    /**
     * Only the platform is kept: the activity, app id and app key are ignored here, whereas the
     * SDK's handler uses them to reach the platform's own app.
     */
    protected UMSsoHandler(Activity activity, SHARE_MEDIA platform, String appId, String appKey) {
        mPlatform = platform;
    }

    /** The activity request code under which this handler's SSO answer would come back. */
    public int getRequestCode() {
        return 0x5500 + mPlatform.ordinal();
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    /** Takes an SSO answer from onActivityResult; no SSO app was opened, so there is none. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
