/*
 * Lists the user's wallet transactions in a ListView inside a pull-to-refresh layout. setupList
 * creates the backing list and adapter once, turns the refresh spinner on, and issues the first
 * request. Later requests come from a pull gesture or a tap on the failure tip. Each callback
 * turns the spinner off and shows either the list or the failure tip. On success, the items list
 * passed to the adapter is cleared and refilled in place, never reassigned, and then
 * notifyDataSetChanged is called.
 */
package com.norvarel.lansarex.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.adapter.WalletDetailAdapter;
import com.norvarel.lansarex.http.HttpRequest;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.bean.user.WalletDetailItem;
import com.norvarel.lansarex.bean.user.WalletDetailResponse;
import com.norvarel.lansarex.utils.ApiUrls;
import com.norvarel.lansarex.utils.Constants;
import com.norvarel.lansarex.utils.LogUtil2;
import com.norvarel.lansarex.utils.LoginUtils;
import com.norvarel.lansarex.utils.NetworkUtils;
import com.norvarel.lansarex.utils.PrefUtil;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 钱包明细
 */

public class MineWalletDetailActivity extends BaseActivity implements View.OnClickListener {
    // UI对象
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private ImageView ivBack;

    /**
     * Assigned only in setupList; onSuccess changes its contents but never replaces the reference
     * handed to the adapter.
     */
    private List<WalletDetailItem> items;
    private WalletDetailAdapter adapter;

    private LinearLayout llFailureTip;
    private TextView tvFailureTip;
    private ImageView ivFailureTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);

        initViews();
        // setupList must follow initViews because it uses listView, refreshLayout and
        // llFailureTip, which are found there; it also starts the first load.
        setupList();
        bindListeners();
    }

    private void initViews() {
        ivBack = findView(R.id.wallet_detail_iv_back);
        refreshLayout = findView(R.id.swipeRefreshLayout);
        listView = findView(R.id.wallet_detail_listView);

        llFailureTip = findView(R.id.wallet_detail_ll_failure_tip);
        ivFailureTip = findView(R.id.wallet_detail_iv_failure_tip);
        tvFailureTip = findView(R.id.wallet_detail_tv_failure_tip);
    }

    private void setupList() {
        items = new ArrayList<>();
        adapter = new WalletDetailAdapter(this, items);
        listView.setAdapter(adapter);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1),
                getResources().getColor(R.color.srl_color2));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                loadDetails();
            }
        });
        // The spinner is turned on by hand for the initial load, because that load is not started
        // by a pull gesture.
        refreshLayout.setRefreshing(true);

        // The list and the failure tip are both hidden until the first response decides which one
        // to show.
        listView.setVisibility(View.GONE);
        llFailureTip.setVisibility(View.GONE);

        loadDetails();
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this);
        llFailureTip.setOnClickListener(this);
    }

    // 网络请求-加载明细列表
    private void loadDetails() {
        HttpRequest<WalletDetailResponse> request = new HttpRequest<>(MineWalletDetailActivity.this);
        request.prepare(ApiUrls.USER_WALLET_DETAIL, WalletDetailResponse.class, "MineWalletDetailActivity");
        request.execute(new HttpRequest.Callback<WalletDetailResponse>() {
            @Override
            public void onError(String msg) {
                refreshLayout.setRefreshing(false);
                LogUtil2.log("MineWalletDetailActivity", msg);
                llFailureTip.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                NetworkUtils.showLoadFailure(MineWalletDetailActivity.this, ivFailureTip, tvFailureTip);
            }

            @Override
            public void onRequestFailure(Call call, Response response, Exception e) {
                refreshLayout.setRefreshing(false);
                // A failed request is split into two cases: with no connectivity it shows the
                // network-error tip; with connectivity it shows the load-failure tip, logs the
                // exception and shows a toast.
                if (!NetworkUtils.isNetworkAvailable(MineWalletDetailActivity.this)) {
                    llFailureTip.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    NetworkUtils.showNetworkError(MineWalletDetailActivity.this, ivFailureTip, tvFailureTip);
                } else {
                    llFailureTip.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    NetworkUtils.showLoadFailure(MineWalletDetailActivity.this, ivFailureTip, tvFailureTip);
                    LogUtil2.log("MineWalletDetailActivity", "请求失败" + e);
                    ToastUtils.showRes(R.string.request_netword_failure_tips1);
                }
            }

            @Override
            public void onSuccess(WalletDetailResponse response) {
                // Logs the number of returned rows, or 0 when data is null.
                LogUtil2.log("tester","getUserWalletDetailResponseBean:"+(response.data == null ? 0 : response.data.size()));
                refreshLayout.setRefreshing(false);
                List<WalletDetailItem> data = response.data;
                // The old rows are always cleared first. A null data field therefore leaves an
                // empty list, not the failure tip.
                items.clear();
                if (data != null) {
                    items.addAll(data);
                }
                adapter.notifyDataSetChanged();

                // The "no records" toast appears only for a non-null empty list. With data == null
                // the list is emptied and shown without a toast; with data == [] the list is
                // emptied, shown, and the toast appears.
                if (data != null && data.size() == 0) {
                    ToastUtils.show("当前无消费记录");
                }

                listView.setVisibility(View.VISIBLE);
                llFailureTip.setVisibility(View.GONE);

            }

            @Override
            public void onTokenInvalid(WalletDetailResponse response) {
                refreshLayout.setRefreshing(false);
                ToastUtils.show(response.err_msg);
                // Emptying the stored token means later requests on other screens that check it
                // will not reuse the rejected value.
                PrefUtil.putString(MineWalletDetailActivity.this, Constants.KEY_TOKEN, "");
                LoginUtils.onLoginExpired(MineWalletDetailActivity.this, null);

                llFailureTip.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                NetworkUtils.showLoadFailure(MineWalletDetailActivity.this, ivFailureTip, tvFailureTip);
            }

            @Override
            public void onFailure(WalletDetailResponse response) {
                refreshLayout.setRefreshing(false);
                ToastUtils.show(response.err_msg);

                llFailureTip.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                NetworkUtils.showLoadFailure(MineWalletDetailActivity.this, ivFailureTip, tvFailureTip);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_detail_iv_back:
                finishWithAnimation(this);
                break;
            case R.id.wallet_detail_ll_failure_tip:
                // A tap on the tip is not a swipe, so the spinner is turned on by hand before the
                // retry, just as for the first load.
                refreshLayout.setRefreshing(true);
                loadDetails();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation(this);
    }
}
