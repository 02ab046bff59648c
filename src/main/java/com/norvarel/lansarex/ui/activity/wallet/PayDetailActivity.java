/*
 * Shows a static payment-detail screen: onCreate only inflates its layout, with no data binding or
 * listeners.
 */
package com.norvarel.lansarex.ui.activity.wallet;

import android.app.Activity;
import android.os.Bundle;

import com.norvarel.lansarex.R;

public class PayDetailActivity  extends Activity{

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_detail_v2);
    }
}
