/*
 * Confirmation screen shown after a shipment order has been paid or submitted, driven by a
 * BsDeliveryPaySuccessData passed in through start. initIntentData unpacks the result, and
 * setupViews fills a list of order tip strings and a success row from payment_result; both need
 * initIntentData to have run first. The two buttons leave the screen: one goes to the borrow home
 * screen and the other to the delivery order list. Going to the list also broadcasts the
 * finish-current-activity action, which BsEditDeliveryOrderActivity registers a receiver for.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BsDeliveryPayData;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowHomeV2Activity;
import com.norvarel.lansarex.ui.activity.borrow_v2.stock.StockPayResultActivityV2;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowSaleOrderListActivity;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.utils.api.ActionKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 支付结果界面（发货订单）
 */

public class BsSendPayResultActivity extends NormalBaseActivity implements View.OnClickListener {
    @BindView(R.id.ll_top)
    LinearLayout ll_top;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rl_left)
    RelativeLayout rl_left;
    @BindView(R.id.rl_success)
    RelativeLayout rl_success;
    @BindView(R.id.tv_row1)
    TextView tv_row1;
    @BindView(R.id.tv_row2)
    TextView tv_row2;
    @BindView(R.id.tv_cpmplete)
    TextView tv_cpmplete;
    @BindView(R.id.tv_left)
    TextView tv_left;

    /**
     * Set once in initIntentData; setupViews and showPayResult read it without null checks.
     */
    private BsDeliveryPayData.BsDeliveryPaySuccessData paymentResult;

    /**
     * The payload goes under "bundle"/"result". initIntentData reads it back with the same
     * keys.
     */
    public static void start(Context context, BsDeliveryPayData.BsDeliveryPaySuccessData paymentResult) {
        Intent intent = new Intent(context, BsSendPayResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", paymentResult);
        intent.putExtra("bundle", bundle);

        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        Bundle intentBundle = getIntent().getBundleExtra("bundle");
        // setupViews and showPayResult dereference paymentResult and its
        // payment_result without null checks.
        paymentResult = (BsDeliveryPayData.BsDeliveryPaySuccessData) intentBundle.getSerializable("result");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bs_send_pay_result;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        setLoadingConfig(R.id.ll_content, "正在初始化");
        initStateWidget(R.id.widget_state);
        setTitleBar(R.id.tv_title, "付款成功", R.id.iv_back);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The order tips are copied into a new list and shown with the tip adapter borrowed from
        // StockPayResultActivityV2.
        List<String> totalItemList = new ArrayList<>();
        totalItemList.addAll(paymentResult.payment_result.order_tip);//提示信息
        StockPayResultActivityV2.TotalListAdapter totalListAdapter =
                new StockPayResultActivityV2.TotalListAdapter(totalItemList);
        recyclerView.setAdapter(totalListAdapter);
        tv_cpmplete.setOnClickListener(this);
        tv_left.setOnClickListener(this);

        showPayResult();
    }

    /**
     * Shows the success block and complete button, with the tip text and tip price from
     * payment_tip.
     */
    private void showPayResult() {
        rl_success.setVisibility(View.VISIBLE);
        tv_cpmplete.setVisibility(View.VISIBLE);

        tv_row1.setText(paymentResult.payment_result.payment_tip.tip_text);
        tv_row2.setText(paymentResult.payment_result.payment_tip.tip_price);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns to the borrow home screen with argument 0 and closes this screen.
            case R.id.tv_cpmplete:
                BorrowHomeV2Activity.start(this, 0);
                finish();
                break;

            case R.id.tv_left:
                goToOrderList();
                break;
        }
    }

    //去订单列表页
    private void goToOrderList() {
        // Opens the order list on the delivery-order action, then broadcasts the finish action
        // before closing itself.
        BorrowSaleOrderListActivity.start(this, "", 1, ActionKeys.borrowSaleMineDeliveryOrder);
        Intent intent = new Intent();
        intent.setAction(ActionKeys.finishCurrentActivityAction);
        sendBroadcast(intent);
        finish();
    }
}
