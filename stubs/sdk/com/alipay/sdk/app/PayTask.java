// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which hands an order to the Alipay
// app or page and waits for the buyer. There is no Alipay here, so nothing gets paid: pay() answers
// at once with resultStatus 6001 (cancelled by the buyer), as
// "resultStatus={6001};result={};memo={用户取消}". Test hook: setNextResultStatus("9000") makes the
// next pay() only answer paid, its result being the order info with &success="true" appended.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String sNextResultStatus;

    /**
     * The activity is ignored here, whereas Alipay's PayTask uses it to open the Alipay app or its
     * payment page.
     */
    public PayTask(Activity activity) {
    }

    /** Test hook: the resultStatus of the next pay() ("9000" paid, "8000" pending, ...). */
    public static synchronized void setNextResultStatus(String resultStatus) {
        sNextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = sNextResultStatus != null ? sNextResultStatus : "6001";
        sNextResultStatus = null;
        return status;
    }

    /** Pays the order (payInfo: the signed order string); call off the main thread. */
    public String pay(String payInfo) {
        String status = takeResultStatus();
        String result = "";
        String memo;
        if ("9000".equals(status)) {
            result = payInfo + "&success=\"true\"";
            memo = "";
        } else if ("6001".equals(status)) {
            memo = "用户取消";
        } else if ("8000".equals(status)) {
            memo = "正在处理中";
        } else {
            memo = "支付失败";
        }
        return "resultStatus={" + status + "};result={" + result + "};memo={" + memo + "}";
    }
}
