/*
 * Shows order messages split into tabs. start() puts a label id and an identity number into the
 * intent, and onCreate reads them back. onCreate then sets the title from the identity and sends
 * one list request. On success, showOrders collects tab titles and label ids from menu_titles and
 * picks the tab whose label id matches the passed one. setupTabs then builds one
 * SystemOrderMessageFragment per entry and links them to the ViewPager and TabLayout. Only the
 * preselected fragment receives the order list from this response, and every page change asks the
 * newly selected fragment to refresh.
 */
package com.norvarel.lansarex.ui.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.message.SystemOrderMsgData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;
import com.norvarel.lansarex.ui.fragment.message.SystemOrderMessageFragment;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 系统订单消息（售出订单，买入订单消息）
 */
public class SystemOrderMessageActivity extends FragmentActivity implements View.OnClickListener {

    private MultipleStatusView statusView;
    private TabLayout tabLayout;
    private MyViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Created in setupTabs and read by index in onPageSelected, so its order must match the pages
     * the adapter shows.
     */
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;
    /**
     * Filled in showOrders in the same order as titles, with an entry only for each non-null menu
     * item.
     */
    private ArrayList<String> labelIds;

    /**
     * 订单的标签ID，订单类型
     */
    private String labelId;
    /**
     * Identity from the intent, -1 when the extra is missing. 0 gives the buying title, 1 gives
     * the sold title, and the value is also sent as the identity parameter.
     */
    private int messageType;
    private TextView titleView;
    private ImageView backView;
    /**
     * Index in menu_titles of the tab to open first. It keeps its default of 0 when no label id
     * matches.
     */
    private int selectedPosition;

    /**
     * The slide animation is applied only when the caller is an Activity, because
     * overridePendingTransition exists only there.
     */
    public static void start(Context context, int identity, String labelId) {
        Intent intent = new Intent(context, SystemOrderMessageActivity.class);
        intent.putExtra(ExtraKeys.transferRequestIdKey, labelId);
        intent.putExtra(ExtraKeys.borrowSaleRequestIdentityKey, identity);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);

        Intent intent = getIntent();
        labelId = intent.getStringExtra(ExtraKeys.transferRequestIdKey);
        messageType = intent.getIntExtra(ExtraKeys.borrowSaleRequestIdentityKey, -1);

        // bindViews must run before initTitle, because initTitle writes titleView and calls
        // loadOrders, which uses statusView.
        bindViews();
        initTitle();
        bindListeners();
    }

    private void bindViews() {
        statusView = (MultipleStatusView) findViewById(R.id.order_message_status_view);
        tabLayout = (TabLayout) findViewById(R.id.order_message_list_tablayout);
        viewPager = (MyViewPager) findViewById(R.id.order_message_list_viewpager);
        titleView = (TextView) findViewById(R.id.order_message_tv_title);
        backView = (ImageView) findViewById(R.id.order_message_iv_back);
    }

    private void initTitle() {
        // Created once per activity; showOrders appends to these lists on each successful load.
        titles = new ArrayList<>();
        labelIds = new ArrayList<>();

        if (messageType == 0) {
            titleView.setText("购买订单消息");
        } else if (messageType == 1) {
            titleView.setText("售出订单消息");
        } else {
            titleView.setText("订单消息");
        }

        loadOrders();
    }

    private void bindListeners() {
        backView.setOnClickListener(this);

        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying repeats the same request with the same parameters.
                loadOrders();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs each time a page becomes selected, so switching tabs always asks that
                // fragment to refresh itself.
                Fragment fragment = fragments.get(position);
                if (fragment != null && fragment instanceof SystemOrderMessageFragment) {
                    ((SystemOrderMessageFragment) fragment).refreshData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadOrders() {
        statusView.showLoading();

        // The anonymous TypeToken subclass keeps the generic type, so the callback can parse the
        // body as BaseResponseBean<SystemOrderMsgData>.
        Type dataType = new TypeToken<BaseResponseBean<SystemOrderMsgData>>() {
        }.getType();

        Map<String, String> params = new HashMap<>();
        params.put("offset", "0");
        // String concatenation sends the text "null" when no label id was passed in the intent.
        params.put("label_id", "" + labelId);
        // The drop-shipping setting is sent as "1" or "0".
        params.put("drop_shipping_enabled", UserInfoManager.isDropShippingEnabled() ? "1" : "0");
        params.put("identity", "" + messageType);

        HttpRequests.getWithParams(this, UrlConstants.messageList, params, new ExceptionCallback(dataType) {

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponseBean<SystemOrderMsgData> bean = (BaseResponseBean<SystemOrderMsgData>) o;
                SystemOrderMsgData data = bean.data;
                LogUtils.printLong("SystemOrderMessageActivity", new Gson().toJson(data));
                // A response without data shows the empty view. showOrders can also show the empty
                // view when menu_titles is missing.
                if (data != null) {
                    showOrders(data);
                } else {
                    statusView.showEmpty();
                }
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                LogUtils.printLong("SystemOrderMessageActivity", exception.getLocalizedMessage());
                // With no network the no-network view is shown. Otherwise the server's error
                // message is toasted and the error view is shown.
                if (!NetworkStateUtils.isNetworkAvailable(SystemOrderMessageActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    LogUtils.printLong("SystemOrderMessageActivity", "请求失败" + exception);
                    ToastUtils.show(exception.getError().getMessage());
                    statusView.showError();
                }
            }
        });
    }

    private void showOrders(SystemOrderMsgData data) {
        ArrayList<SystemOrderMsgData.MenuTitleData> menu_titles = data.menu_titles;
        // With no menu entries no tabs or fragments are built.
        if (menu_titles == null || menu_titles.size() == 0) {
            statusView.showEmpty();
            return;
        }
        for (int i = 0; i < menu_titles.size(); i++) {
            SystemOrderMsgData.MenuTitleData menuTitle = menu_titles.get(i);
            if (menuTitle != null) {
                titles.add(menuTitle.label);
                labelIds.add(menuTitle.label_id);
                // Example: labelId "7" with menu label ids "3" and "7" gives selectedPosition 1.
                // An empty labelId leaves it at 0.
                if (!TextUtils.isEmpty(labelId)) {
                    if (labelId.equals(menuTitle.label_id)) {
                        selectedPosition = i;
                    }
                }
            }
        }

        // setupTabs must run before updateTabTitles, because the tabs only exist after
        // setupWithViewPager.
        setupTabs(menu_titles, data);
        statusView.showContent();
        updateTabTitles(menu_titles);
    }

    private void setupTabs(ArrayList<SystemOrderMsgData.MenuTitleData> menu_titles, SystemOrderMsgData data) {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Asks parent views not to intercept touch events, so swipes reach the pager.
        viewPager.requestDisallowInterceptTouchEvent(true);

        //初始化Fragment集合
        fragments = new ArrayList<>();
        for (int i = 0; i < menu_titles.size(); i++) {
            SystemOrderMsgData.MenuTitleData menuTitle = menu_titles.get(i);
            String menuLabelId = menuTitle != null ? menuTitle.label_id : null;
            SystemOrderMessageFragment fragment;
            // Only the preselected tab gets data.order_message_list. Every other fragment is
            // created with null.
            if (selectedPosition == i) {
                fragment = SystemOrderMessageFragment.newInstance(messageType, menuLabelId, data.order_message_list);
            } else {
                fragment = SystemOrderMessageFragment.newInstance(messageType, menuLabelId, null);
            }
            fragments.add(fragment);
        }

        // With one tab or none, the tab bar is hidden.
        if (menu_titles.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
        /**
         * 关联TabLayout和ViewPager
         */
        viewPager.setAdapter(pagerAdapter);
        // Creates one tab per adapter page, using the labels in titles.
        tabLayout.setupWithViewPager(viewPager);
        // Opens the pager on the tab that matched the passed label id.
        viewPager.setCurrentItem(selectedPosition);
    }

    // 标签显示为各条标签数据的显示名称
    public void updateTabTitles(ArrayList<SystemOrderMsgData.MenuTitleData> menu_titles) {
        // Replaces each tab's text with display_label. This runs only when there is more than one
        // tab, which is when the tab bar is visible.
        if (menu_titles != null && menu_titles.size() > 1) {
            for (int i = 0; i < titles.size(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                SystemOrderMsgData.MenuTitleData menuTitle = menu_titles.get(i);
                if (menuTitle != null) {
                    tab.setText(menuTitle.display_label);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled here.
        switch (v.getId()) {
            case R.id.order_message_iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Runs after finish so the closing screen slides out in the opposite direction to the
        // opening animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
