/*
 * Shows every factory style in a four-column grid, for display only. The style list is requested
 * once, from initRecyclerView during onCreate. The adapter's load-more is turned off, and its
 * footer is set to 20 dp and hidden. A MultipleStatusView shows loading, then content, empty or
 * error; setListeners wires only the back button, so no retry is set up here.
 */
package com.norvarel.lansarex.ui.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.factory.FactoryStyleData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.factory.FactoryStyleRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.GridSpacingDecoration;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * description
 * 工厂列表所有风格显示的界面，仅显示
 */
public class FactoryStyleActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backView;
    private MultipleStatusView statusView;
    private RecyclerView contentView;

    private FactoryStyleRvAdapter styleAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, FactoryStyleActivity.class);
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
        setContentView(R.layout.activity_factory_style);

        findViews();
        initRecyclerView();
        setListeners();
    }

    /**
     * 获取控件
     */
    private void findViews() {
        //返回按钮
        backView = (ImageView)findViewTyped(R.id.factory_style_iv_back);
        //内容视图和状态视图
        statusView = (MultipleStatusView) findViewTyped(R.id.factory_style_status_view);
        // The views are found with findViewTyped instead of findViewById.
        contentView = (RecyclerView) findViewTyped(R.id.content_view);
    }

    private void initRecyclerView() {
        // The span count of 4 here must match the span count given to the spacing decoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        contentView.setHasFixedSize(true);
        // The spacing arguments are 0 and 8 dp, and dp2px converts the 8 dp to pixels for the
        // device's density.
        contentView.addItemDecoration(new GridSpacingDecoration(
                0,
                ScreenUtils.dp2px(this, 8.0F),
                4, false, 0,false,0));
        contentView.setLayoutManager(gridLayoutManager);
        //RecyclerView的adapter
        styleAdapter = new FactoryStyleRvAdapter(contentView,null);
        styleAdapter.onAttachedToRecyclerView(contentView);
        //禁用RecyclerView自己的加载更多
        styleAdapter.setLoadMoreEnabled(false);
        contentView.setAdapter(styleAdapter);
        //加载View高度设为20dp并隐藏
        styleAdapter.getLoadMoreHelper().createView().getLayoutParams().height = ScreenUtils.dp2px(this, 20.0F);
        // The footer keeps its 20 dp height but is hidden, since all styles arrive in one reply.
        styleAdapter.getLoadMoreHelper().hideView();
        //加载对应页面的数据
        loadStyles();
    }

    private void setListeners() {
        //标题返回按钮
        backView.setOnClickListener(this);
    }

    /**
     * 请求工厂 - 所有风格列表，参数为空
     */
    private void loadStyles() {
        statusView.showLoading();
        Type type = new TypeToken<BaseResponseBean<ArrayList<FactoryStyleData>>>() {
        }.getType();

        // The request is tagged with the screen name and sends no parameters.
        HttpRequests.getWithTag("FactoryStyleActivity", UrlConstants.homePageStyle, (Map) null, new ExceptionCallback<BaseResponseBean<ArrayList<FactoryStyleData>>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<ArrayList<FactoryStyleData>> response, Call call, Response httpResponse) {
                ArrayList<FactoryStyleData> styleData = response.data;
                // The parsed list is serialized back to JSON only to log it.
                LogUtils.printLong("FactoryStyleActivity", new Gson().toJson(styleData));
                // A null body or an empty list shows the empty view.
                if (styleData != null && !styleData.isEmpty()) {//显示风格列表
                    styleAdapter.setData(styleData, 1);
                    statusView.showContent();
                } else {//风格列表为空
                    statusView.showEmpty();
                }
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                LogUtils.printLong("FactoryStyleActivity", error.getLocalizedMessage());
                // Errors show only the error view, with no toast.
                statusView.showError();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.factory_style_iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
