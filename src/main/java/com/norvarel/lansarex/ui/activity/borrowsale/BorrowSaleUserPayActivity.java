/*
 * Sets up the payment screen's views, a tip list that does not scroll vertically, and a status
 * view left in its loading state. onCreate runs findViews, initTipList and setListeners in that
 * order, and both the retry button and the end of initTipList call showLoading, so the status view
 * stays in loading. Back is the only click this listener handles.
 */
package com.norvarel.lansarex.ui.activity.borrowsale;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.adapter.borrowsale.BorrowSaleDescInfoRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;

import java.util.ArrayList;

/**
 * 支付页面
 */

public class BorrowSaleUserPayActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private MultipleStatusView statusView;
    private RelativeLayout payWayZfb;
    private TextView dueText;
    private TextView payTitle;
    private EditText payAmount;
    private TextView payUnit;
    private TextView residueTitle;
    private TextView residueText;
    private TextView tipText;
    private Button confirmButton;
    private TextView customerServiceText;
    private RecyclerView tipList;

    private BorrowSaleDescInfoRvAdapter tipAdapter;

    /**
     * findViews looks up every view and must run before the other two setup methods,
     * which use those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bs_pay);

        findViews();
        initTipList();
        setListeners();
    }

    private void findViews() {
        backButton = findViewTyped(R.id.bs_pay_iv_back);
        titleText = findViewTyped(R.id.bs_pay_tv_title);
        statusView = findViewTyped(R.id.bs_pay_status_view);
        payWayZfb = findViewTyped(R.id.bs_pay_rl_payWay_zfb);
        dueText = findViewTyped(R.id.bs_pay_tv_due);
        payTitle = findViewTyped(R.id.bs_pay_tv_pay_title);
        payUnit = findViewTyped(R.id.bs_pay_tv_pay_unit);
        payAmount = findViewTyped(R.id.bs_pay_et_pay);
        residueTitle = findViewTyped(R.id.bs_pay_tv_residue_title);
        residueText = findViewTyped(R.id.bs_pay_tv_residue);
        tipText = findViewTyped(R.id.bs_pay_tv_tip);
        confirmButton = findViewTyped(R.id.bs_pay_bt_confirm);
        customerServiceText = findViewTyped(R.id.bs_pay_tv_customer_service);
        tipList = findViewTyped(R.id.bs_pay_tip_list);
    }

    private void initTipList() {
        // Vertical scrolling is turned off for the tip list by overriding canScrollVertically, so
        // the list itself never scrolls.
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(BorrowSaleUserPayActivity.this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        tipList.setLayoutManager(linearLayoutManager);
        tipList.setItemAnimator(new DefaultItemAnimator());
        tipList.setHasFixedSize(true);
        tipAdapter = new BorrowSaleDescInfoRvAdapter(tipList, new ArrayList<>());
        // The adapter is told about the RecyclerView before setAdapter, and its load-more is
        // turned off.
        tipAdapter.onAttachedToRecyclerView(tipList);
        tipAdapter.setLoadMoreEnabled(false);
        // The footer view's height is forced to 0 so no footer space is reserved below the tips.
        tipAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        tipList.setAdapter(tipAdapter);

        showLoading();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        // Retry only puts the status view back into its loading state; no request is made from
        // this screen.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
            }
        });
    }

    private void showLoading() {
        statusView.showLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bs_pay_iv_back:
                onBackPressed();
                break;
        }
    }
}
