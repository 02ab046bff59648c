/*
 * Shows the outcome of a payment that left an amount still owed, and lets the user go back and pay
 * more. startResult either jumps to order detail for a fully paid order or starts this screen with
 * the response data in a bundle. initIntentData reads that data back into result, and setupViews
 * renders it through showPayResult. The continue button reopens ShopPayActivity for the same order
 * and closes this screen.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.TradingOperationResponseData;
import com.norvarel.lansarex.ui.activity.deal.order_detail.OrderDetailActivity;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;

public class ShopPayResultActivity extends NormalBaseActivity {

    @BindView(R.id.tv_topTitle)
    TextView tvTopTitle;
    @BindView(R.id.tv_sub_title)
    TextView tvSubTitle;
    @BindView(R.id.tv_left_button)
    TextView tvLeftButton;
    @BindView(R.id.tv_right_button)
    TextView tvRightButton;
    @BindView(R.id.tv_keepon)
    TextView tvKeepon;
    @BindView(R.id.tv_middle_button)
    TextView tvMiddleutton;
    @BindView(R.id.ll_complete)
    LinearLayout llComplete;
    @BindView(R.id.tv_index)
    TextView tv_index;
    /**
     * Set once in initIntentData; read by showPayResult and by the continue button.
     */
    private TradingOperationResponseData result;

    /**
     * A fully paid order goes straight to order detail. Otherwise the data travels as a
     * Serializable under "data" in the "bundle" extra, the same keys read in initIntentData.
     */
    public static void startResult(Context context, TradingOperationResponseData data) {
        if (data.complete_pay == 1) {
            OrderDetailActivity.start(context,data.order_number);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, ShopPayResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data);
            intent.putExtra("bundle", bundle);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // Expects a start through startResult: without the "bundle" extra, getBundleExtra returns
        // null and this line throws.
        result = (TradingOperationResponseData) getIntent().getBundleExtra("bundle").getSerializable("data");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_pay_result;
    }

    /**
     * Nothing is fetched; everything shown comes from result.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        setLoadingConfig(R.id.ll_content, "正在初始化");
        initStateWidget(R.id.widget_state);
        setTitleBar(R.id.tv_title, "成功", R.id.iv_back);
        // Only sets text and visibility from result, so result must already be read in
        // initIntentData.
        showPayResult();
        tvKeepon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startDetail passes no position, so the reopened ShopPayActivity uses -1.
                ShopPayActivity.startDetail(ShopPayResultActivity.this,result.order_number);
                finish();
            }
        });
    }

    private void showPayResult() {
        // complete_pay == 1 shows the completion block and middle button and hides the continue
        // button. Otherwise the titles report a partial payment, with remain_pay_num placed in the
        // subtitle as-is.
        if (result.complete_pay == 1) {
            tvMiddleutton.setVisibility(View.VISIBLE);
            tvKeepon.setVisibility(View.GONE);
            llComplete.setVisibility(View.VISIBLE);
        } else {
            tvTopTitle.setText("本次付款成功");
            tvSubTitle.setText("该订单还需支付" + result.remain_pay_num + "元可交易完成");
            llComplete.setVisibility(View.GONE);
            tvKeepon.setVisibility(View.VISIBLE);
            tvKeepon.setText("继续支付余额");
        }
    }
}
