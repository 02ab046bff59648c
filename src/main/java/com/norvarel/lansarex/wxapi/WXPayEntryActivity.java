/*
 * Receives WeChat pay results and passes them to the rest of the app as a broadcast. Both onCreate
 * and onNewIntent hand the incoming intent to the shared PayHelper.wxApi. That object then calls
 * back into onReq or onResp. onResp turns a pay response into a broadcast carrying the error code
 * and then closes the activity.
 */
package com.norvarel.lansarex.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.PayHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调Activity
 * <p>
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static String TAG = "WXPayEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        // PayHelper.wxApi is a static field that must already be set when this activity launches.
        // handleIntent calls back into onReq or onResp on this activity.
        PayHelper.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent, not the one that first
        // created the activity.
        setIntent(intent);
        PayHelper.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * 调用微信支付接口后，微信返回信息。
     * */

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.printLong(TAG, "onPayFinish,errCode=" + resp.errCode);
        // Only pay responses are broadcast. Any other response type leaves the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int result = resp.errCode;
            Intent intent = new Intent();
            intent.setAction(ActionKeys.payResultAction);
            intent.putExtra(ExtraKeys.payResultKey, result);
            // Every branch sends the same intent, and only the log text differs. Receivers read
            // errCode under payResultKey: 0 logs success, -2 logs cancel, and -1 or any other code
            // logs failure.
            switch (result) {
                case -2: {
                    LogUtils.printLong(TAG, "支付取消");
                    sendBroadcast(intent);
                }
                break;
                case -1: {
                    LogUtils.printLong(TAG, "支付失败");
                    sendBroadcast(intent);
                }
                break;
                case 0: {
                    LogUtils.printLong(TAG, "支付成功");
                    sendBroadcast(intent);
                }
                break;
                default: {
                    LogUtils.printLong(TAG, "支付失败");
                    sendBroadcast(intent);
                }
            }
            // The activity finishes after the broadcast, so the user returns to the screen that
            // started the payment.
            finish();
        }
    }
}
