// Stand-in for the Alipay SDK's PayTask (not served by a registry; payment is not rebuilt): every
// payment answers unpaid, as a user who cancelled (resultStatus 6001). Only a test may set another
// status, through setResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Returns a fixed answer and ignores both arguments of pay, where the real PayTask opens the
 * payment screen for orderInfo.
 */
public class PayTask {

    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the status the next payments answer. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public String pay(String orderInfo, boolean showLoading) {
        String status = resultStatus;
        String memo = "6001".equals(status) ? "用户中途取消" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
