/*
 * Shows the current user's account records as a paged list and opens AccountDetailActivity for a
 * tapped record. onCreate binds the views, builds the adapter and requests the first page, then
 * attaches listeners. loadRecords sends the user id and pageOffset. Each successful response
 * replaces pageOffset with the offset the server returns, so the next load-more request continues
 * from there. pageOffset 0 marks the first page: its results or failures drive the full-screen
 * status view, while later pages only update the list and its load-more footer.
 */
package com.norvarel.lansarex.ui.activity.transaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.transaction.AccountRecordListData;
import com.norvarel.lansarex.net.bean.transaction.AccountRecordListData.AccountRecordData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.transaction.AccountRecordRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

//账目记录
public class AccountRecordActivity extends BaseActivity implements View.OnClickListener,AccountRecordRvAdapter.OnRecordClickListener {

    private ImageView backIcon;
    private MultipleStatusView statusView;
    private RecyclerView recyclerView;
    private AccountRecordRvAdapter adapter;
    private boolean loading;
    /**
     * Offset sent with the next request, where 0 means the first page. The retry button resets it
     * to 0, and each successful response with data replaces it with the server's offset.
     */
    private int pageOffset = 0;

    /**
     * The slide animation is applied only when the context is an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AccountRecordActivity.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_record);
        setThemeSyncEnabled(true);

        // Order matters: views are bound first, then initRecyclerView builds the adapter and
        // sends the first request, then setListeners attaches listeners to that adapter.
        findViews();

        initRecyclerView();

        setListeners();
    }

    private void findViews() {
        backIcon = (ImageView) findViewTyped(R.id.account_iv_back);
        statusView = (MultipleStatusView) findViewTyped(R.id.account_status_view);
        recyclerView = (RecyclerView) findViewTyped(R.id.content_view);
    }

    private void initRecyclerView() {
        //recyclerView
        LinearLayoutManager linearLayoutManager =  new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Starts with an empty list; rows arrive through setData in loadRecords.
        // onAttachedToRecyclerView is called directly before setAdapter, and load-more is enabled
        // here before setListeners adds its listener.
        adapter = new AccountRecordRvAdapter(recyclerView, new ArrayList<AccountRecordData>());
        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.setLoadMoreEnabled(true);
        recyclerView.setAdapter(adapter);

        statusView.showLoading();
        //获取数据
        loadRecords();
    }

    private void setListeners() {
        backIcon.setOnClickListener(this);
        adapter.setOnRecordClickListener(this);
        // Retry restarts from the first page by resetting pageOffset, so the response is handled
        // by the first-page rules.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                pageOffset = 0;
                loadRecords();
            }
        });

        // The pageSize argument is ignored; the request uses whatever offset the previous response
        // left in pageOffset.
        adapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int pageSize) {
                loadRecords();
            }
        });
    }

    private void loadRecords() {
        Type type = new TypeToken<BaseResponseBean<AccountRecordListData>>() {
        }.getType();
        Map<String,String> params = new HashMap<>();

        // The user id comes from UserInfoManager and both values are sent as strings.
        params.put("user_id", UserInfoManager.getUserId() + "");
        params.put("offset", pageOffset + "");

        HttpRequests.getWithParams(AccountRecordActivity.this, UrlConstants.dsTransaction, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object bean, Call call, Response response) {
                handleResponse((BaseResponseBean<AccountRecordListData>) bean,call,response);
            }

            public void handleResponse(BaseResponseBean<AccountRecordListData> bean, Call call, Response response) {
                final AccountRecordListData data = bean.data;

                if(null!= data) {
                    int offset = data.offset;
                    ArrayList<AccountRecordData> temp = data.result;

                    // First page: an empty result shows the empty state. Otherwise setData is
                    // called with the extra argument 1, unlike later pages.
                    if (pageOffset == 0) {
                        if (temp == null || temp.size() == 0) {
                            statusView.showEmpty();
                        } else {
                            statusView.showContent();
                            adapter.setData(temp, 1);
                            // A full page is 20 rows. For example, 20 rows with offset 40 set the
                            // footer to showContent, while 12 rows, or offset -1, set it to
                            // showLoading.
                            if(temp.size() >= 20 && offset != -1) {
                                ((LoadMoreFooter2)adapter.getLoadMoreHelper()).showContent();
                            } else {
                                ((LoadMoreFooter2)adapter.getLoadMoreHelper()).showLoading();
                            }
                        }
                    } else {
                        statusView.showContent();
                        // A later page with no rows keeps the list and sets the footer to
                        // showLoading.
                        if (temp == null || temp.size() == 0) {
                            ((LoadMoreFooter2)adapter.getLoadMoreHelper()).showLoading();
                        }else {
                            adapter.setData(temp);
                            if(temp.size() >= 20 && offset != -1) {
                                ((LoadMoreFooter2)adapter.getLoadMoreHelper()).showContent();
                            } else {
                                ((LoadMoreFooter2)adapter.getLoadMoreHelper()).showLoading();
                            }
                        }
                    }
                    // loadNextPage runs after every response whose data object is present, with or
                    // without rows.
                    adapter.getLoadMoreHelper().loadNextPage();
                    // The server offset is stored unchanged, so -1 is sent as the offset on the
                    // next load.
                    pageOffset = offset;
                } else {
                    // A null data object shows the empty state on the first page. On a later page
                    // the list stays visible and retryLoad is called instead.
                    if (pageOffset == 0) {
                        statusView.showEmpty();
                    } else {
                        statusView.showContent();
                        adapter.getLoadMoreHelper().retryLoad();
                    }
                    adapter.getLoadMoreHelper().loadNextPage();
                }
                loading = false;
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                loading = false;
                LogUtils.printLong("AccountRecordActivity", exception.getMessage());
                //网络不可用
                if (!NetworkStateUtils.isNetworkAvailable(AccountRecordActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else { //网络可用，数据异常
                    LogUtils.printLong("AccountRecordActivity", "请求失败" + exception);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }

                // A failure when there are no rows, or on the first page, fills the screen with
                // the no-network or error state. A failure on a later page keeps the list and
                // calls retryLoad. pageOffset is not changed, so the retried request asks for the
                // same offset.
                if (adapter.getData() == null || adapter.getData().size() == 0 || (pageOffset == 0)) {
                    if (!NetworkStateUtils.isNetworkAvailable(AccountRecordActivity.this)) {
                        statusView.showNoNetwork();
                    }else {
                        statusView.showError();
                    }
                } else {
                    statusView.showContent();
                    adapter.getLoadMoreHelper().retryLoad();
                    adapter.getLoadMoreHelper().loadNextPage();
                }
            }
        });
    }

    @Override
    public void onRecordClick(int position, AccountRecordData data) {
        AccountDetailActivity.start(AccountRecordActivity.this,data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.account_iv_back:{
                onBackPressed();
            }
            break;
            default:break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes through the base-class helper with a slide transition instead of the default
        // back behaviour.
        finishActivityWithSlide(this);
    }
}
