// Stand-in for the Umeng social SDK's SocializeConfig (com.umeng.socialize.bean): the platforms the
// share panel offers and the sign-in (SSO) handlers added to the SDK; one for the whole app.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

    private static final SocializeConfig sConfig = new SocializeConfig();

    private final List<SHARE_MEDIA> mPlatforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));
    private final List<UMSsoHandler> mSsoHandlers = new ArrayList<UMSsoHandler>();

    public static SocializeConfig getSocializeConfig() {
        return sConfig;
    }

    public void removePlatform(SHARE_MEDIA... platforms) {
        mPlatforms.removeAll(Arrays.asList(platforms));
    }

    /** The platforms the share panel offers, in panel order. */
    public List<SHARE_MEDIA> getPlatforms() {
        return new ArrayList<SHARE_MEDIA>(mPlatforms);
    }

    public void setSsoHandler(UMSsoHandler handler) {
        for (int i = 0; i < mSsoHandlers.size(); i++) {
            if (mSsoHandlers.get(i).getRequestCode() == handler.getRequestCode()) {
                mSsoHandlers.set(i, handler);
                return;
            }
        }
        mSsoHandlers.add(handler);
    }

    /** The handler that answers to this activity request code, or null. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler handler : mSsoHandlers) {
            if (handler.getRequestCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }
}
