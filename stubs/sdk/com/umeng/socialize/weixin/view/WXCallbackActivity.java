// Stand-in for the Umeng social SDK's WXCallbackActivity (com.umeng.socialize.weixin.view): the
// screen the WeChat app opens to hand a share or sign-in answer back through Umeng. No WeChat app
// answers here (Umeng sign-in and share report to their listeners directly), so it only closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
