/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask). Billing can't be had here:
 * payV2 answers unpaid (resultStatus "6001", the user-cancel code) unless a test itself has called
 * setPaid(true).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paid = false;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * For tests only: makes the following payV2 calls answer paid ("9000") or unpaid again.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Returns the map Alipay returns: resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (paid) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo == null ? "" : orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
        }
        return result;
    }
}
