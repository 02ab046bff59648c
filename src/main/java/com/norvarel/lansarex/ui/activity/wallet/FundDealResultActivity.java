/*
 * Shows the result of a fund operation that is passed in through the starting Intent: a title, a
 * status subtitle and a list of description rows. start puts a WithdrawDepositResponseData into
 * the Intent as a serializable extra. onCreate reads it back, binds the views, sets up the
 * RecyclerView and fills its adapter through showDealResult. The back icon, the finish button and
 * the system back key all leave the screen with a slide animation.
 */
package com.norvarel.lansarex.ui.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.wallet.WithdrawDepositResponseData;
import com.norvarel.lansarex.ui.adapter.wallet.FundDealResultRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.ExtraKeys;

import java.util.ArrayList;

public class FundDealResultActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIcon;
    private TextView titleText;
    private TextView subtitleText;
    private Button finishButton;
    private RecyclerView contentList;
    private FundDealResultRvAdapter resultAdapter;

    private WithdrawDepositResponseData depositResult;

    /**
     * Applies the slide-in animation only when context is an Activity, since
     * overridePendingTransition belongs to Activity. Any other context starts the screen without
     * it.
     */
    public static void start(Context context, WithdrawDepositResponseData depositResult) {
        Intent starter = new Intent(context, FundDealResultActivity.class);
        // The value is read back with getSerializableExtra, so it must be Serializable to arrive
        // in one piece.
        starter.putExtra(ExtraKeys.fundDealResultKey, depositResult);
        if (context instanceof Activity) {
            context.startActivity(starter);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(starter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_deal_result);

        // May be null; showDealResult then leaves the titles and list as the layout sets them.
        depositResult = (WithdrawDepositResponseData) getIntent().getSerializableExtra(ExtraKeys.fundDealResultKey);

        // Order matters. findViews binds the views that initResultList
        // configures, and initResultList creates resultAdapter before showDealResult fills it.
        findViews();
        initResultList();
        bindListeners();
    }

    private void findViews() {
        backIcon = (ImageView) findViewTyped(R.id.deal_result_iv_back);
        titleText = (TextView) findViewTyped(R.id.deal_result_tv_title);
        subtitleText = (TextView) findViewTyped(R.id.deal_result_tv_text);
        finishButton = (Button) findViewTyped(R.id.deal_result_bt_finish);

        contentList = (RecyclerView) findViewTyped(R.id.deal_result_content_list);
    }

    private void initResultList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        contentList.setLayoutManager(layoutManager);
        contentList.setItemAnimator(new DefaultItemAnimator());
        contentList.setHasFixedSize(true);

        // The adapter starts with an empty list; showDealResult fills it later.
        resultAdapter = new FundDealResultRvAdapter(contentList, new ArrayList<WithdrawDepositResponseData.WithdrawDepositDescData>());
        contentList.setAdapter(resultAdapter);
        // The load-more view is given zero height and hidden, because this list is filled once and
        // never pages.
        resultAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        resultAdapter.getLoadMoreHelper().hideView();

        showDealResult();
    }

    private void showDealResult() {
        if (depositResult != null) {
            ArrayList<WithdrawDepositResponseData.WithdrawDepositDescData> depositData = depositResult.data;
            String status = depositResult.status;
            String title = depositResult.title;
            subtitleText.setText(TextUtils.isEmpty(status) ? "操作成功" : status);
            titleText.setText(TextUtils.isEmpty(title) ? "结果详情" : title);

            // Null or empty rows leave the list empty, but the titles above are still filled.
            if (depositData == null || depositData.size() == 0) {
                return;
            }

            // The rows are handed to the adapter only after the empty check above has passed.
            resultAdapter.setData(depositData, 1);
        }
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both ids take the same action, so the finish button behaves exactly like back.
        switch (view.getId()) {
            case R.id.deal_result_iv_back:
            case R.id.deal_result_bt_finish:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes with the slide-out animation instead of the default transition.
        finishActivityWithSlide(this);
    }
}
