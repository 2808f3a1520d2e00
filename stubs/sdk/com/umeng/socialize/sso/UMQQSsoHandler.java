// Stand-in for the Umeng social SDK's UMQQSsoHandler (com.umeng.socialize.sso): QQ sign-in and share
// support (see UMSsoHandler).
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(activity, SHARE_MEDIA.QQ, appId, appKey);
    }
}
