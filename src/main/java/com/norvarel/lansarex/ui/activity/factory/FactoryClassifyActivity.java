/*
 * Shows a screen with a back button, a four-column grid and a status view, and fetches shop data
 * once on creation and again on each retry. onCreate runs view setup, then listener setup, then
 * the first request. The request always carries the same fixed parameters, and on success the
 * content view is shown. Failures are logged and show either the server's message with the error
 * view or, when offline, the offline view.
 */
package com.norvarel.lansarex.ui.activity.factory;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.factory.FactoryDirectoryResponseData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 工厂分类
 */
public class FactoryClassifyActivity extends BaseActivity implements View.OnClickListener {
    //界面容器

    private ImageView backButton;
    /**
     * Switches between loading, content, error and offline views; its retry button calls
     * loadDirectory again.
     */
    private MultipleStatusView statusView;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_classify);
        initViews();
        setListeners();
        loadDirectory();
    }

    /**
     * Binds the views and configures the list. This must run before setListeners, which attaches
     * listeners to those views.
     */
    private void initViews() {
        backButton = (ImageView) findViewTyped(R.id.factory_classify_iv_back);
        statusView = (MultipleStatusView) findViewTyped(R.id.factory_classify_status_view);
        recyclerView = (RecyclerView) findViewTyped(R.id.factory_classify_list);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Four cells per row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDirectory();
            }
        });
    }

    /**
     * 获取工厂分类
     */
    private void loadDirectory() {
        // Each call, retries included, resets the view to loading before the request goes out.
        statusView.showLoading();
        final Type type = new TypeToken<BaseResponseBean<FactoryDirectoryResponseData>>() {}.getType();
        HashMap<String, String> params = new HashMap<>();
        // The values are fixed strings, so every call, including a retry, sends exactly the same
        // query.
        params.put("data_offset", "0");
        params.put("data_limit", "20");
        params.put("is_with_styles", "1");
        params.put("style_id", "1");
        HttpRequests.getWithParams(this, UrlConstants.shopList, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean<FactoryDirectoryResponseData>) o, call, response);
            }

            public void handleSuccess(BaseResponseBean<FactoryDirectoryResponseData> o, Call call, Response response) {
                statusView.showContent();
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("FactoryClassifyActivity", e.getLocalizedMessage());
                // The network check picks the failure view: with a connection the server's message
                // is toasted and the error view shown, without one the offline view appears.
                if (NetworkStateUtils.isNetworkAvailable(FactoryClassifyActivity.this)) {
                    LogUtils.printLong("FactoryClassifyActivity", "请求失败" + e);
                    ToastUtils.show(e.getError().getMessage());
                    statusView.showError();
                } else {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener; it defers to onBackPressed.
        switch (v.getId()) {
            case R.id.factory_classify_iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
