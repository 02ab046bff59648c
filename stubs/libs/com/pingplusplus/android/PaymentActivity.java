/*
 * Stand-in for Ping++'s payment screen (com.pingplusplus.android.PaymentActivity). It returns at
 * once with the extras the app reads: pay_result "cancel" (unpaid), or "success" when a test has
 * called Pingpp.setPaid(true); error_msg and extra_msg.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        if (Pingpp.paid) {
            data.putExtra("pay_result", "success");
            data.putExtra("error_msg", "");
        } else {
            data.putExtra("pay_result", "cancel");
            data.putExtra("error_msg", "user_cancelled");
        }
        data.putExtra("extra_msg", "");
        setResult(RESULT_OK, data);
        finish();
    }
}
