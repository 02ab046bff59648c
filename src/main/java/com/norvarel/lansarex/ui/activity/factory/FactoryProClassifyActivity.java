/*
 * Shows every product category in a vertical list that is filled by a single request. A
 * MultipleStatusView switches between the loading, content, empty, error and no-network states,
 * and its retry button sends the same request again. The list adapter's own load-more is turned
 * off, and its footer is collapsed to zero height, because all data arrives in one reply.
 */
package com.norvarel.lansarex.ui.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.factory.FactoryProClassifyResponseData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.factory.FactoryProClassifyRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * description 工厂 - 所有种类
 */
public class FactoryProClassifyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backView;
    private MultipleStatusView statusView;
    private RecyclerView contentView;

    private FactoryProClassifyRvAdapter classifyAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, FactoryProClassifyActivity.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_pro_classify);
        Intent intent = getIntent();

        // Order matters: views are found first, then the adapter is attached, then setListeners
        // wires the click listeners that need backView and statusView, and only then is data
        // requested.
        findViews();
        initRecyclerView();
        setListeners();
        loadClassifies();
    }

    private void findViews() {
        //获取控件
        backView = (ImageView) findViewById(R.id.pro_classify_iv_back);
        statusView = (MultipleStatusView) findViewById(R.id.pro_classify_status_view);
        contentView = (RecyclerView) findViewById(R.id.content_view);
    }

    private void initRecyclerView() {
        // FullyLinearLayoutManager is used in place of the stock vertical manager.
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        //RecyclerView适配器
        contentView.setLayoutManager(linearLayoutManager);
        contentView.setItemAnimator(new DefaultItemAnimator());
        contentView.setHasFixedSize(true);
        classifyAdapter = new FactoryProClassifyRvAdapter(contentView, new ArrayList<>());
        classifyAdapter.onAttachedToRecyclerView(contentView);
        //禁用RecyclerView自己的加载更多
        classifyAdapter.setLoadMoreEnabled(false);//去掉项目本身的自动加载更多，用自定义的加载状态代替
        //去掉占位条目,使加载View的大小变为0
        classifyAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        // The adapter is attached only after load-more is turned off and the footer height is set,
        // so the footer is never shown at full size.
        contentView.setAdapter(classifyAdapter);
    }

    private void setListeners() {
        //标题返回按钮
        backView.setOnClickListener(this);
        //加载失败时点击重试，重新请求网络数据
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadClassifies();
            }
        });
    }

    /**
     * 加载种类列表
     */
    private void loadClassifies() {
        // Every call, including a retry, switches back to the loading view before sending the
        // request.
        statusView.showLoading();
        Type type = new TypeToken<BaseResponseBean<FactoryProClassifyResponseData>>() {
        }.getType();
        // A null map sends the request with no query parameters.
        HttpRequests.getWithParams(FactoryProClassifyActivity.this, UrlConstants.itemClassification, (Map) null, new ExceptionCallback<BaseResponseBean<FactoryProClassifyResponseData>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<FactoryProClassifyResponseData> response, Call call, Response httpResponse) {
                FactoryProClassifyResponseData responseData = response.data;
                // Only a null data object counts as empty; non-null data with an empty list still
                // shows the content view.
                if (responseData != null) {//显示种类列表
                    classifyAdapter.setData(responseData.list, 1);
                    statusView.showContent();
                } else {//种类列表为空
                    statusView.showEmpty();
                }
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                LogUtils.printLong("FactoryProClassifyActivity",exception.getLocalizedMessage());
                // Errors are split by connectivity: with no network a fixed tip and the no-network
                // view are shown, otherwise the server's message and the error view.
                if (!NetworkStateUtils.isNetworkAvailable(FactoryProClassifyActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    LogUtils.printLong("FactoryProClassifyActivity", "请求失败" + exception);
                    ToastUtils.show(exception.getError().getMessage());
                    statusView.showError();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pro_classify_iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
