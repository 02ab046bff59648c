/*
 * Shows the user's clue summary, made of the used and valid counts, an optional tip bar, and two
 * record tabs. loadData requests the summary for the current user_id, and showSummary fills in the
 * counts. showSummary then calls showTabs, which rebuilds the two fragments from the cost and
 * order parts of the response. The buy button opens ClueRechargeActivity. A receiver registered in
 * setupTabs listens for CLUE_RECHARGE_SUCCESS and calls loadData again; it is unregistered in
 * onDestroy.
 */
package com.norvarel.lansarex.ui.activity.clue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.clue.ClueCostData;
import com.norvarel.lansarex.net.bean.clue.ClueOrderData;
import com.norvarel.lansarex.net.bean.clue.MineClueData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.fragment.clue.ClueRechargeRecordFragment;
import com.norvarel.lansarex.ui.fragment.clue.ClueUsedRecordFragment;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用途：我的线索界面
 * tabAdapter：{@link FragmentTabAdapter}
 */

public class MineClueActivity extends BaseActivity implements View.OnClickListener {
    /* View */
    private ImageView backIcon;
    private MultipleStatusView statusView;
    private TextView tipText;
    private TextView titleText;
    private TextView buyText;
    private TextView usedNumText;
    private TextView usedTipText;
    private TextView enableNumText;
    private TextView enableTipText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /* Tab */
    private ArrayList<String> tabTitles;
    /**
     * Refilled on every successful load; its order must match tabTitles, with used records first
     * and purchase records second.
     */
    private ArrayList<Fragment> tabFragments;
    /* Receiver */
    private ClueActReceive actReceiver;

    /**
     * Same launch pattern as the recharge screen: the slide transition is applied only when the
     * context is an Activity.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MineClueActivity.class);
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
        setContentView(R.layout.activity_mine_clue);
        // initViews must run before setupTabs, which uses titleText and tabLayout. loadData comes
        // last, so the views and tabTitles exist before a response can arrive.
        initViews();
        setupTabs();
        bindListeners();
        loadData();
    }

    private void initViews() {
        backIcon = (ImageView) findViewTyped(R.id.mine_clue_iv_back);
        statusView = (MultipleStatusView) findViewTyped(R.id.mine_clue_status_view);
        tipText = (TextView) findViewTyped(R.id.mine_clue_tv_tip);
        titleText = (TextView) findViewTyped(R.id.mine_clue_tv_title);
        buyText = (TextView) findViewTyped(R.id.mine_clue_tv_buy);
        usedNumText = (TextView) findViewTyped(R.id.mine_clue_tv_used_num);
        usedTipText = (TextView) findViewTyped(R.id.mine_clue_tv_used_tip);
        enableNumText = (TextView) findViewTyped(R.id.mine_clue_tv_enable_num);
        enableTipText = (TextView) findViewTyped(R.id.mine_clue_tv_enable_tip);
        tabLayout = (TabLayout) findViewTyped(R.id.mine_clue_tabLayout);
        viewPager = (ViewPager) findViewTyped(R.id.mine_clue_viewpager);
    }

    private void setupTabs() {
        // Html.fromHtml renders the second word of the title in the given color.
        titleText.setText(Html.fromHtml("访客<font color='#FF4600'>线索</font>"));
        tabTitles = new ArrayList<>();
        tabTitles.add("使用记录");
        tabTitles.add("购买记录");
        tabFragments = new ArrayList<>();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setBackgroundColor(Color.WHITE);
        // The receiver stays registered for the whole life of the activity, until onDestroy. Each
        // recharge-success broadcast triggers a fresh loadData.
        actReceiver = new ClueActReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.CLUE_RECHARGE_SUCCESS);
        registerReceiver(actReceiver, filter);
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        buyText.setOnClickListener(this);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    public void loadData() {
        /* 显示状态视图 */
        statusView.showLoading();

        Type type = new TypeToken<BaseResponseBean<MineClueData>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        // The current user's numeric id is turned into text for the query parameter.
        params.put("user_id", "" + UserInfoManager.getUserInfo().user_id);
        HttpRequests.getWithParams(this, "https://mall.example/shop-api/v1/clue/home", params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleResponse((BaseResponseBean) o, call, response);
            }

            public void handleResponse(BaseResponseBean<MineClueData> bean, Call call, Response response) {
                MineClueData data = bean.data;
                if (data != null) {
                    // A response without data shows the empty view; otherwise the summary and tabs
                    // are built.
                    showSummary(data);
                } else {
                    statusView.showEmpty();
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("MineClueActivity", e.getLocalizedMessage());
                // Offline failures show the no-network view and return early; other failures show
                // the server's message and the error view.
                if (!NetworkStateUtils.isNetworkAvailable(MineClueActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    /* 显示网络链接异常视图 */
                    statusView.showNoNetwork();
                    return;
                }
                LogUtils.printLong("MineClueActivity", "请求失败" + e);
                ToastUtils.show(e.getError().getMessage());
                /* 显示错误视图 */
                statusView.showError();
            }
        });
    }

    /**
     * 显示总概况
     * @param data 概况实体
     */
    private void showSummary(MineClueData data) {
        // If count is null, the counts and tip bar keep their previous state, but the tabs are
        // still built and the content view is still shown.
        MineClueData.MineClueCountData countData = data.count;
        if (countData != null) {
            usedNumText.setText("" + countData.used_num);
            enableNumText.setText("" + countData.valid_num);
            // A flag of 0 hides the tip bar; any other value shows it with tip_bar_text.
            if (countData.is_show_tip_bar == 0) {
                tipText.setVisibility(View.GONE);
            } else {
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(countData.tip_bar_text);
            }
        }
        /* 展示tab列表 */
        showTabs(data);
        /* 显示内容视图 */
        statusView.showContent();
    }

    /**
     * 展示tab列表
     * @param data 概况
     */
    public void showTabs(MineClueData data) {
        ClueCostData costData = data.cost;
        ClueOrderData orderData = data.order;
        /* 清空fragment缓存*/
        tabFragments.clear();
        /* 构造tab*/
        tabFragments.add(ClueUsedRecordFragment.newInstance(costData));
        tabFragments.add(ClueRechargeRecordFragment.newInstance(orderData));

        // A new adapter is set on every load, and setupWithViewPager rebuilds the tabs, so the
        // width adjustment must run again afterwards.
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), tabFragments, tabTitles);
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);
        adjustTabPadding(tabLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {/* 返回*/
            case R.id.mine_clue_iv_back:
                onBackPressed();
                break;/* 充值*/
            case R.id.mine_clue_tv_buy:
                ClueRechargeActivity.start(this);
                break;
        }
    }

    /**
     * 将每个tab的宽度设为其文字宽度，并设置左右间距
     * @param tabs 需要处理的tab
     */
    public void adjustTabPadding(final TabLayout tabs) {
        // The work is posted so that it runs after the tabs just created are attached and, in most
        // cases, laid out.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The TabLayout's first child is taken as the strip holding the tab views.
                    // Each tab's private mTextView field is read by reflection; if the field is
                    // not found, the exception ends the loop and the remaining tabs stay
                    // unchanged.
                    LinearLayout mTabStrip = (LinearLayout) tabs.getChildAt(0);
                    int padding = ScreenUtils.dp2px(tabs.getContext(), 10f);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View childAt = mTabStrip.getChildAt(i);
                        Field mTextView = childAt.getClass().getDeclaredField("mTextView");
                        mTextView.setAccessible(true);
                        TextView textview = (TextView) mTextView.get(childAt);
                        // The tab's own padding is removed so that its width equals the text
                        // width.
                        childAt.setPadding(0, 0, 0, 0);
                        int width = textview.getWidth();
                        // A width of 0 means the text has not been laid out yet, so it is measured
                        // with unspecified specs (0) to get its natural width.
                        if (width == 0) {
                            textview.measure(0, 0);
                            width = textview.getMeasuredWidth();
                        }
                        // 设置宽度及前后间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                        // For example, text 120 px wide and a padding of 30 px give a tab 120 px
                        // wide with 30 px on each side, 180 px in all.
                        params.width = width;
                        params.leftMargin = padding;
                        params.rightMargin = padding;
                        childAt.setLayoutParams(params);
                        childAt.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the receiver was never created, so no unregistered
        // receiver is passed to unregisterReceiver.
        if (actReceiver != null) {
            unregisterReceiver(actReceiver);
        }
    }


    /**
     * 刷新数据广播
     */
    public class ClueActReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the recharge-success action is handled; loadData shows the loading view again
            // and rebuilds both tabs.
            if (ActionKeys.CLUE_RECHARGE_SUCCESS.equals(action)) {//刷新数据
                loadData();
            }
        }
    }
}
