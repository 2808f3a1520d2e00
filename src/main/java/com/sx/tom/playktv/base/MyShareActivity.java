/*
 * Screen for picking a time and for social sharing through the Umeng SDK. On create it builds a
 * PopTimeWheel, shows it beside the first button, and toasts the wheel's current time when the
 * post button is tapped. The share helpers register QQ and QZone handlers and set the shared text
 * and image. They also offer a list dialog whose labels map to platforms, and one listener reports
 * each outcome. SSO authorisation replies come back through onActivityResult.
 */
package com.sx.tom.playktv.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.util.ShareUtil;
import com.sx.tom.playktv.view.PopTimeWheel;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class MyShareActivity extends Activity {
    /**
     * A single social service instance, looked up by this descriptor string, is used by every
     * share call here.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    PopTimeWheel mPopWheel;
    View mShareButton;
    Map<String, SHARE_MEDIA> mPlatformsMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);

        mPopWheel = new PopTimeWheel(this, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWheel.showAtButton(v);
            }
        });

        findViewById(R.id.post_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with an empty string turns a null time into the text null instead
                // of throwing.
                Toast.makeText(MyShareActivity.this, "" + getTime(), Toast.LENGTH_LONG).show();
            }
        });

        ShareUtil.initSDK(this);
    }

    String getTime() {
        return mPopWheel.currentime;
    }

    private void initSocialSDK() {
        // 添加QQ支持
        UMQQSsoHandler qqHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqHandler.addToSocialSDK();

        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();

        // 设置分享内容
        mController.setShareContent("这是文字分享内容");
        mController.setShareMedia(new UMImage(this, R.drawable.umeng_socialize_qq_on));

        // remove unconcerned platform
        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
    }

    private void initPlatformMap() {
        // Keys must match the dialog labels in showCustomUI exactly; a label with no entry yields
        // a null platform.
        mPlatformsMap.put("新浪微博", SHARE_MEDIA.QQ);
        mPlatformsMap.put("QQ", SHARE_MEDIA.QQ);
        mPlatformsMap.put("QQ空间", SHARE_MEDIA.QZONE);
        mPlatformsMap.put("人人网", SHARE_MEDIA.QZONE);
    }


    private void openShareWindow() {
        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
        mController.openShare(this, false);
    }

    private void showCustomUI(final boolean isDirectShare) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("自定义UI");
        final CharSequence items[] = {"新浪微博", "QQ", "QQ空间", "人人网"};
        dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SHARE_MEDIA platform = mPlatformsMap.get(items[which]);
                // isDirectShare chooses between directShare and postShare; both report to
                // mShareListener.
                if (isDirectShare) {
                    mController.directShare(MyShareActivity.this, platform, mShareListener);
                } else {
                    mController.postShare(MyShareActivity.this, platform, mShareListener);
                }
            }
        });
        dialogBuilder.create().show();

    }

    // Socialize listener
    SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener()
    {
        @Override
        public void onStart()
        {

        }
        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode,
                               SocializeEntity entity) {
            // Only status 200 counts as success; any other code is shown in the failure toast.
            if (stCode == 200) {
                Toast.makeText(MyShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MyShareActivity.this,
                        "分享失败 : error code : " + stCode, Toast.LENGTH_SHORT).show();
            }
        }
    };


    /** 使用SSO授权必须添加如下代码 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code picks the SSO handler; null means this is not an authorisation reply,
        // so only the base handling runs.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
