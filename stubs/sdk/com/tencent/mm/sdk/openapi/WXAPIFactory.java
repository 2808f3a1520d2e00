// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), the app's link to the
// WeChat app. There is no WeChat app here, so nothing gets paid: sendReq(PayReq) answers the way
// WeChat does, by starting the app's <package>.wxapi.WXPayEntryActivity (on the main thread) with
// an intent that holds a pay response, by default errCode ERR_USER_CANCEL (-2); handleIntent
// decodes that intent and hands the response to the handler's onResp. Test hook:
// setNextPayResult(errCode) sets the errCode of the next pay response only (0: paid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String EXTRA_COMMAND = "wxapi.command";
    private static final String EXTRA_ERR_CODE = "wxapi.errCode";
    private static final String EXTRA_ERR_STR = "wxapi.errStr";
    private static final String EXTRA_PREPAY_ID = "wxapi.prepayId";
    private static final String EXTRA_EXT_DATA = "wxapi.extData";

    private static Integer sNextPayResult;

    public static IWXAPI createWXAPI(Context context, String appId) {
        // The appId is ignored; the real factory ties the api to that app id.
        return new StandInApi(context);
    }

    /** Test hook: the next pay response gets this errCode (BaseResp.ErrCode.ERR_OK: paid). */
    public static synchronized void setNextPayResult(int errCode) {
        sNextPayResult = errCode;
    }

    private static synchronized int takePayResult() {
        int errCode = sNextPayResult != null ? sNextPayResult : BaseResp.ErrCode.ERR_USER_CANCEL;
        sNextPayResult = null;
        return errCode;
    }

    private static final class StandInApi implements IWXAPI {

        private final Context mContext;

        StandInApi(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Only pay requests are answered; any other request, such as a sign-in, returns false
            // here, while the real SDK passes it on to WeChat.
            if (!(req instanceof PayReq)) {
                return false;
            }
            PayReq pay = (PayReq) req;
            int errCode = takePayResult();
            final Intent answer = new Intent();
            answer.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXPayEntryActivity");
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            answer.putExtra(EXTRA_COMMAND, pay.getType());
            answer.putExtra(EXTRA_ERR_CODE, errCode);
            answer.putExtra(EXTRA_ERR_STR, errCode == BaseResp.ErrCode.ERR_OK ? "" : "未支付");
            answer.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
            answer.putExtra(EXTRA_EXT_DATA, pay.extData);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mContext.startActivity(answer);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_COMMAND) || handler == null) {
                return false;
            }
            // Every intent with a command becomes a PayResp and onReq is never called, whereas the
            // real SDK builds the response type that the command names and hands requests from
            // WeChat to onReq.
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
            handler.onResp(resp);
            return true;
        }
    }
}
