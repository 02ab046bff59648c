/*
 * Shows the user's wallet transaction records in a ListView inside a pull-to-refresh layout. The
 * first load starts in onCreate with the spinner showing and both the list and the failure panel
 * hidden. Pull-to-refresh and a tap on the failure panel start the same load. Each load replaces
 * the shared details list in place and notifies the adapter. A failure hides the list and shows
 * the failure panel, whose icon and text NetworkStateUtils sets.
 */
package com.norvarel.lansarex.ui.activity.wallet;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.wallet.GetUserWalletDetailResponseBean;
import com.norvarel.lansarex.net.bean.wallet.UserWalletDetailData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.adapter.WalletDetailAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MineWalletDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIcon, failureIcon;
    private TextView failureText;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout failureLayout;
    private WalletDetailAdapter adapter;
    /**
     * The adapter holds this same list instance, so loads change it with clear and addAll instead
     * of assigning a new list.
     */
    private List<UserWalletDetailData> details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        findViews();
        initDetailList();
        setListeners();
    }

    private void findViews() {
        backIcon = (ImageView) findViewTyped(R.id.wallet_detail_iv_back);
        refreshLayout = (SwipeRefreshLayout) findViewTyped(R.id.swipeRefreshLayout);
        listView = (ListView) findViewTyped(R.id.wallet_detail_listView);
        failureLayout = (LinearLayout) findViewTyped(R.id.wallet_detail_ll_failure_tip);
        failureIcon = (ImageView) findViewTyped(R.id.wallet_detail_iv_failure_tip);
        failureText = (TextView) findViewTyped(R.id.wallet_detail_tv_failure_tip);
    }

    private void initDetailList() {
        details = new ArrayList<>();
        adapter = new WalletDetailAdapter(this, details);
        listView.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1),
                getResources().getColor(R.color.srl_color2));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is set explicitly, matching the other load triggers, which also set
                // it by hand.
                refreshLayout.setRefreshing(true);
                loadDetails();
            }

        });
        // The first load is not started by a pull, so the spinner is turned on here.
        refreshLayout.setRefreshing(true);

        // Both are hidden so neither an empty list nor the failure panel shows before the first
        // result.
        listView.setVisibility(View.GONE);
        failureLayout.setVisibility(View.GONE);
        loadDetails();
    }

    private void setListeners() {
        backIcon.setOnClickListener(this);
        failureLayout.setOnClickListener(this);
    }

    private void loadDetails() {
        String url = UrlConstants.balanceRecord;
        Type type = new TypeToken<BaseResponseBean<GetUserWalletDetailResponseBean>>() {
        }.getType();
        HttpRequests.getWithParams(this, url, null, new ExceptionCallback<BaseResponseBean<GetUserWalletDetailResponseBean>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<GetUserWalletDetailResponseBean> responseBean, Call call, Response response) {
                refreshLayout.setRefreshing(false);
                // The records sit inside a nested data field of the response body. A null list
                // only clears the shown records.
                List<UserWalletDetailData> result = responseBean.data.data;
                details.clear();
                if (result != null) {
                    details.addAll(result);
                }
                adapter.notifyDataSetChanged();
                // The "no records" toast appears only for an empty, non-null list; a null list
                // clears silently.
                if(result != null && result.size() == 0){
                    ToastUtils.show("当前无消费记录");
                }
                listView.setVisibility(View.VISIBLE);
                failureLayout.setVisibility(View.GONE);
            }

            @Override
            public void onDataOrNetError(ApiException ex) {
                refreshLayout.setRefreshing(false);
                ToastUtils.show(ex.getError().getErrorMessage());
                failureLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                // NetworkStateUtils fills in the failure panel's icon and text for this activity.
                NetworkStateUtils.showLoadFailure(
                        MineWalletDetailActivity.this,
                        failureIcon,
                        failureText);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_detail_iv_back:
                finishActivityWithSlide(this);
                break;
            case R.id.wallet_detail_ll_failure_tip:
                // A tap on the failure panel shows the spinner and repeats the load, like a pull.
                refreshLayout.setRefreshing(true);
                loadDetails();
                break;
        }
    }



    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }



}
