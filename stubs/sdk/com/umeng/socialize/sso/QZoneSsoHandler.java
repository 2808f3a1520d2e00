// Stand-in for the Umeng social SDK's QZoneSsoHandler (com.umeng.socialize.sso): QQ-zone sign-in and
// share support (see UMSsoHandler).
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(activity, SHARE_MEDIA.QZONE, appId, appKey);
    }
}
