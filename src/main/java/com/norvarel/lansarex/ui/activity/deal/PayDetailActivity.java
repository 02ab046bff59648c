package com.norvarel.lansarex.ui.activity.deal;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;

/**
 * Supplies only the layout; initData and setupViews load nothing.
 */
public class PayDetailActivity extends NormalBaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_detail;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupViews() {

    }


}
