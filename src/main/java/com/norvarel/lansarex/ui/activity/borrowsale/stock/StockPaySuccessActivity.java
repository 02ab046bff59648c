/*
 * Shows the result of a stock purchase payment and sends the user onward from it. start packs the
 * payment result and order number into a bundle that initIntentData reads back, so the screen must
 * be opened through start. setupViews picks the title from payment_mode. showPayResult then shows
 * either the completion panel or a continue-paying button. onViewClicked routes each tap using the
 * same payment_mode, all_money_payed and is_jump_list flags.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSubmitPay;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowHomeV2Activity;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowSaleOrderListActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.BorrowSendListActivity;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.utils.api.ActionKeys;

/**
 * 集采支付成功页面
 */
public class StockPaySuccessActivity extends NormalBaseActivity {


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
    @BindView(R.id.rl_btn)
    RelativeLayout rl_btn;
    @BindView(R.id.tv_look)
    TextView tv_look;
    private String orderNumber;
    /**
     * Read once in initIntentData and never changed. Every later method dereferences it and its
     * payment_result without null checks.
     */
    private BorrowSubmitPay.BorrowSubmitPayResult payResult;


    public static void start(Context context, BorrowSubmitPay.BorrowSubmitPayResult payResult, String orderNumber) {
        Intent intent = new Intent(context, StockPaySuccessActivity.class);
        Bundle b = new Bundle();
        // The keys "payResult" and "order_number" and the outer "bundle" key must match the ones
        // read in initIntentData.
        b.putSerializable("payResult", payResult);
        b.putString("order_number", orderNumber);
        intent.putExtra("bundle", b);
        context.startActivity(intent);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // Returns null when the activity was started without start, and the next line then throws.
        Bundle b = getIntent().getBundleExtra("bundle");
        payResult = (BorrowSubmitPay.BorrowSubmitPayResult) b.getSerializable("payResult");
        orderNumber = b.getString("order_number");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        setLoadingConfig(R.id.ll_content, "");
        initStateWidget(R.id.widget_state);
        setTitleBar(R.id.tv_title, "", R.id.iv_back);
        String title;
        // Mode 1 leaves the title empty and tv_index at its layout visibility. Any other mode
        // shows tv_index with the success title.
        if (payResult.payment_mode == 1) {
            title = "";
        } else {
            tv_index.setVisibility(View.VISIBLE);
            title = "本次支付成功";
        }
        setTitleBar(R.id.tv_title, title, R.id.iv_back);

        showPayResult();
    }


    private void showPayResult() {
        // The completion panel is shown when payment_mode is 0 or the whole amount is paid. For
        // example, mode 1 with all_money_payed 0 is a part payment: the buttons and panel are
        // hidden, and tvKeepon shows the server's middle_button text.
        if (payResult.payment_mode == 0 || payResult.all_money_payed == 1) {
            rl_btn.setVisibility(View.VISIBLE);
            tvTopTitle.setText(payResult.payment_result.title);
            tvSubTitle.setText(payResult.payment_result.sub_title);
            if (payResult.payment_result.is_jump_list == 1) {
                tv_index.setText(payResult.payment_result.order_des);
                tv_index.setVisibility(View.VISIBLE);
            } else {
                // When is_jump_list is not 1, tv_index stays visible but blank.
                tv_index.setVisibility(View.VISIBLE);
                tv_index.setText("");
            }
        } else {
            rl_btn.setVisibility(View.GONE);
            llComplete.setVisibility(View.GONE);
            tvKeepon.setVisibility(View.VISIBLE);
            tvKeepon.setText(payResult.payment_result.middle_button);
        }
    }

    @OnClick({R.id.tv_look, R.id.tv_left_button, R.id.tv_right_button, R.id.tv_index, R.id.tv_keepon, R.id.tv_middle_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_look:
                // Does nothing until the whole amount is paid. After that, is_jump_list 1 opens
                // the delivery order list and any other value opens the order detail.
                if (payResult.all_money_payed == 1) {
                    if (payResult.payment_result.is_jump_list == 1) {
                        BorrowSaleOrderListActivity.start(this, "", 1, ActionKeys.borrowSaleMineDeliveryOrder);
                    } else {
                        StockOrderDetailActivity.start(this, orderNumber);
                    }
                }
                break;
            case R.id.tv_left_button://订单详情页
                // Same condition as the completion branch of showPayResult.
                if (payResult.payment_mode == 0 || payResult.all_money_payed == 1) {
                    StockOrderDetailActivity.start(this, orderNumber);
                    finish();
                }
                break;
            case R.id.tv_index://返回首页
                // Goes home only when is_jump_list is not 1. With 1, the same view shows order_des
                // and a tap on it does nothing.
                if (payResult.payment_result.is_jump_list != 1) {
                    finish();
                    BorrowHomeV2Activity.start(this, 0);
                }
                break;
            case R.id.tv_right_button:
                BorrowSendListActivity.start((Context) this);
                finish();
                break;
            case R.id.tv_keepon://继续付款
                // Reopens the payment page for the same order to pay the rest, closing this result
                // page.
                StockPayActivity.start(this, orderNumber);
                finish();
                break;
        }
    }
}
