/*
 * Shows the recharge-success screen; its finish button opens FactoryWebViewActivity with the
 * pay-result string from the starting intent, an empty string and the RECHARGE_SUCCESS action,
 * then finishes this screen.
 */
package com.norvarel.lansarex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.lansarex.util.Constants;

/**
 * 充值成功页面
 */
public class RechargeSuccessActivity extends BaseActivity implements View.OnClickListener {

    // MAIN
    private Button finishButton;
    /**
     * Read once from the starting intent in onCreate, and forwarded unchanged when the finish
     * button is pressed.
     */
    private String payResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_success);
        payResult = getIntent().getStringExtra(Constants.EXTRA_PAY_RESULT);

        initViews();
        bindListeners();
    }

    private void initViews() {
        finishButton = findView(R.id.recharge_success_bt_finish);
    }

    private void bindListeners() {
        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_success_bt_finish:
                launchActivity(this, FactoryWebViewActivity.createIntent(this, payResult, "", BroadcastActions.RECHARGE_SUCCESS));
                // finish() runs right after the launch, so back from the web view does not return
                // to this screen.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity(this);
    }
}
