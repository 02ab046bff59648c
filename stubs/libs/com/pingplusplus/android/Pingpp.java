/*
 * Stand-in for Ping++ (com.pingplusplus.android.Pingpp), which is not served. Billing can't be had
 * here: createPayment opens PaymentActivity, which answers unpaid ("cancel") through
 * onActivityResult, unless a test itself has called setPaid(true).
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 0x7001;

    static volatile boolean paid = false;

    /**
     * For tests only: makes the following payments answer "success" or unpaid again.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void createPayment(Activity activity, String data) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, data);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
