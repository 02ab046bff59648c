/*
 * Shows the outcome of a stock-order payment and offers the next step from it. start packs the
 * payment result and order number, and initIntentData unpacks them; setupViews needs both before
 * it runs. updateTitle picks the title, showPayResult chooses between the finished layout and the
 * continue-paying button and sets keepOn, and the order_tip strings fill the RecyclerView through
 * TotalListAdapter. keepOn makes Back reopen StockPayActivityV2 for the same order. Each button
 * handled in onClick opens another screen and finishes this one.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSubmitPay;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowHomeV2Activity;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowSaleOrderListActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.BorrowSendListActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.stock.StockOrderDetailActivity;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.utils.api.ActionKeys;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 现货订单支付成功界面
 * 未付清时提示继续支付
 */

public class StockPayResultActivityV2 extends NormalBaseActivity implements View.OnClickListener {
    /**
     * Passed to the payment and order detail screens, so it must name the order that paymentResult
     * describes.
     */
    private String orderNumber;
    @BindView(R.id.ll_top)
    LinearLayout ll_top;

    @BindView(R.id.tv_row1)
    TextView tv_row1;

    @BindView(R.id.tv_row2)
    TextView tv_row2;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    @BindView(R.id.rl_left)
    RelativeLayout rl_left;

    @BindView(R.id.rl_right)
    RelativeLayout rl_right;

    @BindView(R.id.tv_keepon)
    TextView tv_keepon;


    @BindView(R.id.rl_success)
    RelativeLayout rl_success;


    @BindView(R.id.tv_cpmplete)
    TextView tv_cpmplete;

    @BindView(R.id.tv_left)
    TextView tv_left;

    @BindView(R.id.tv_right)
    TextView tv_right;

    /**
     * Must be set before setupViews, which reads its payment_result, payment_tip and order_tip
     * directly.
     */
    private BorrowSubmitPay.BorrowSubmitPayResultV2 paymentResult;
    /**
     * Set to true only by the unfinished branch of showPayResult, and read by onBackPressed.
     */
    private boolean keepOn = false;

    /**
     * Packs both arguments into one nested Bundle under "bundle". initIntentData reads them
     * back by the same keys, so the keys must change together.
     */
    public static void start(Context context, BorrowSubmitPay.BorrowSubmitPayResultV2 paymentResult, String orderNumber) {
        Intent intent = new Intent(context, StockPayResultActivityV2.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", paymentResult);
        // The String goes in through putSerializable, and getString in initIntentData still reads
        // it back because the stored value is a String.
        bundle.putSerializable("order_number", orderNumber);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }


    @Override
    protected void initIntentData() {
        super.initIntentData();
        // Starting this activity without start leaves no "bundle" extra, so the next line throws
        // NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        paymentResult = (BorrowSubmitPay.BorrowSubmitPayResultV2) bundle.getSerializable("result");
        orderNumber = bundle.getString("order_number");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock_pay_result_v2;
    }

    @Override
    protected void initData() {


    }


    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        setLoadingConfig(R.id.ll_content, "正在初始化");
        initStateWidget(R.id.widget_state);
        setTitleBar(R.id.tv_title, "成功", R.id.iv_back);

        // Both calls read paymentResult and toggle bound views, so they need initIntentData to
        // have run and the views to be bound.
        updateTitle();
        showPayResult();
        tv_keepon.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The adapter gets a new list holding the tips. An empty order_tip gives an empty list,
        // and a null one makes addAll throw.
        List<String> items = new ArrayList<>();
        items.addAll(paymentResult.payment_result.order_tip);
        TotalListAdapter totalListAdapter = new TotalListAdapter(items);
        recyclerView.setAdapter(totalListAdapter);

        tv_cpmplete.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_left.setOnClickListener(this);

    }

    private void showPayResult() {
        // Paid in full when payment_mode is 0 or all_money_payed is 1. For example, mode 1 with
        // all_money_payed 0 takes the else branch: it shows tv_keepon and sets keepOn.
        if ((paymentResult.payment_mode == 0 ||  paymentResult.all_money_payed == 1)){

            //支付尾款完成，支付完成
            if (paymentResult.payment_result.is_jump_list == 1) {
                // is_jump_list of 1 hides the right-hand entry. The same flag makes tv_left open
                // the order list instead of the order detail.
                rl_right.setVisibility(View.GONE);
            }else {
                rl_right.setVisibility(View.VISIBLE);
            }
            rl_success.setVisibility(View.VISIBLE);
            tv_cpmplete.setVisibility(View.VISIBLE);
            tv_keepon.setVisibility(View.GONE);
            keepOn = false;

        }else {
            //支付尾款某期完成，继续
            rl_success.setVisibility(View.GONE);
            tv_cpmplete.setVisibility(View.GONE);
            tv_keepon.setVisibility(View.VISIBLE);
            keepOn = true;
        }
        // Both tip rows are filled whichever branch was taken.
        tv_row1.setText(paymentResult.payment_result.payment_tip.tip_text);
        tv_row2.setText(paymentResult.payment_result.payment_tip.tip_price);

    }

    @Override
    public void onBackPressed() {
        // While a payment is still due, Back opens the payment screen for this order and closes
        // this one instead of just returning.
        if (keepOn) {
            StockPayActivityV2.start(this, orderNumber);
            finish();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * This test differs from showPayResult: payment_mode 0 with all_money_payed 0 shows the
     * finished layout, yet the title stays the plain payment-succeeded text.
     */
    private void updateTitle() {
        // A payment_mode of 1 with everything paid reads as a finished trade. Any other result
        // reads only as this payment succeeding.
        ((TextView) findViewById(R.id.tv_title)).setText((paymentResult.payment_mode == 1 && paymentResult.all_money_payed == 1) ? "交易成功" : "本次支付成功");
    }

    @Override
    public void onClick(View v) {
        // Clicks from views not listed here do nothing.
        switch (v.getId()) {
            //支付完成
            case R.id.tv_cpmplete:
                BorrowHomeV2Activity.start(this, 0);
                finish();
                break;
            //订单详情
            case R.id.tv_left:
                openOrderDetail();
                break;
            //继续支付
            case R.id.tv_keepon:
                StockPayActivityV2.start(this, orderNumber);
                finish();
                break;
            //发货列表
            case R.id.tv_right:
                openSendList();
                break;
        }
    }


    private void openSendList() {
        BorrowSendListActivity.start((Context) this);
        finish();
    }

    private void openOrderDetail() {
        // With is_jump_list 1 this opens BorrowSaleOrderListActivity with an empty string, 1 and
        // ActionKeys.borrowSaleMineDeliveryOrder. Otherwise it opens StockOrderDetailActivity for
        // orderNumber.
        if (paymentResult.payment_result.is_jump_list == 1) {
            BorrowSaleOrderListActivity.start(this, "", 1, ActionKeys.borrowSaleMineDeliveryOrder);
            finish();
        } else {
            StockOrderDetailActivity.start(this, orderNumber);
            finish();
        }

    }


    /**
     * Shows one item_borrow_pay_result_total row per string, in list order. It keeps the list it
     * is given rather than copying it.
     */
    public static class TotalListAdapter extends RecyclerView.Adapter<TotalListAdapter.ViewHolder> {
        private List<String> items;

        public TotalListAdapter(List<String> items) {
            this.items = items;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_pay_result_total, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // position runs from 0 to getItemCount() - 1, so it always indexes inside items.
            String item = items.get(position);
            holder.row1.setText(item);

        }

        @Override
        public int getItemCount() {
            return items.size();

        }

        /**
         * ButterKnife.bind fills row1 in the constructor, so row1 is set before onBindViewHolder
         * writes to it.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_row1)
            public TextView row1;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
