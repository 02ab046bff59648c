package com.norvarel.lansarex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.adapter.TabPagerAdapter;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.base.whmbase.SubFragment;
import com.norvarel.lansarex.utils.ApiUrls;
import com.norvarel.lansarex.utils.DialogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.fragment.FragmentFactory;
import com.norvarel.lansarex.im.improve.notice.NoticeManager;
import com.lzy.okgo.model.HttpParams;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 推荐消息集合界面界面
 */

public class RecommendMessageActivity extends FragmentActivity implements View.OnClickListener, SubFragment.FragmentResultListener {

    private List<Fragment> fragments;
    private SubFragment messageFragment, visitFragment;
    private ImageView backButton;
    private TextView clearButton;
    private TextView unreadVisitView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Must match the order in which fragments are added in initTabs, because it indexes that list
     * directly.
     */
    private int currentTab = 0; //当前页（0--消息，1--谁看过我）
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_message);
        fragments = new ArrayList<>();
        initViews();
        // Marks notice type 7 as read on opening; updateUnreadBadge uses the same id for the visit
        // tab.
        NoticeManager.markRead(this, 7);
        MobclickAgent.a(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        initTabs();
        clearButton = (TextView) findViewById(R.id.tv_clear);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.GONE);
        backButton = (ImageView) findViewById(R.id.mine_demand_iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    private void initTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tab_FindFragment_title);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = (ViewPager) findViewById(R.id.vp_FindFragment_pager);
        viewPager.requestDisallowInterceptTouchEvent(true);  //禁止父容器的事件拦截
        fragments = new ArrayList<>();
        messageFragment = FragmentFactory.newMessageFragment();
        visitFragment = FragmentFactory.newVisitFragment();
        // Add order defines the tab indices that getCurrentFragment and clearCurrentTab rely on: 0
        // is messages and 1 is visits.
        fragments.add(messageFragment);
        fragments.add(visitFragment);
        List<String> titles = new ArrayList<>();
        titles.add("消息");
        titles.add("谁看过我");
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
        //自定义tab
        View rlyVisitTab = View.inflate(this, R.layout.tab_item_unread_msg, null);
        unreadVisitView = (TextView) rlyVisitTab.findViewById(R.id.tv_unread_visit);
        tabLayout.getTabAt(1).setCustomView(rlyVisitTab);
        updateUnreadBadge();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // currentTab is updated first, since both updates below read it.
                currentTab = i;
                updateUnreadBadge();
                updateClearButton();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Viewing the visit tab marks its notices read before the count is checked. The null checks
     * allow a call before the custom tab view is inflated.
     */
    public void updateUnreadBadge() {
        //更新谁看过我的角标
        if (currentTab == 1) {
            NoticeManager.markRead(this, 7);
        }
        if (NoticeManager.getInstance().getUnreadInfo().visit_count != 0) {
            if (unreadVisitView != null)
                unreadVisitView.setVisibility(View.VISIBLE);
        } else {
            if (unreadVisitView != null)
                unreadVisitView.setVisibility(View.GONE);
        }
    }

    private void updateClearButton() {
        // Shown only when the current fragment holds at least one item; null and empty data both
        // hide it.
        if (getCurrentFragment().getData() != null && getCurrentFragment().getData().size() != 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    private SubFragment getCurrentFragment() {
        return (SubFragment) fragments.get(currentTab);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_clear:
                //删除消息
                DialogUtils.createConfirmDialog(this, "温馨提示", "您确认要清空所有消息吗?", new DialogUtils.DialogCallback() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        clearCurrentTab();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }

                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Clears whichever tab is current when the user confirms. Any other tab value does nothing.
     */
    private void clearCurrentTab() {
        switch (currentTab) {
            case 0:
                clearMessages();
                break;
            case 1:
                clearVisitRecords();
                break;
            default:
                break;
        }
    }

    /**
     * 清空访问记录
     */
    private void clearVisitRecords() {
        loadingDialog = DialogUtils.createLoadingDialog(this, "正在清除");
        loadingDialog.show();
        HttpRequest<String> httpRequest = new HttpRequest<>(this);
        Type type = new TypeToken<BaseResponse<String>>() {
        }.getType();
        httpRequest.setCallback(new HttpRequest.HttpCallback<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> data) {
                visitFragment.clearData();
                updateClearButton();
                loadingDialog.dismiss();
            }

            @Override
            public void onOtherStatus(BaseResponse<String> response) {
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(BaseResponse<String> response) {
                ToastUtils.showToast("清除失败");
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showToast("清除失败");
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                ToastUtils.showToast("清除失败");
                loadingDialog.dismiss();
            }
        });
        // Both clear actions use the same endpoint, and the "operation" value selects which list
        // is cleared.
        String url = ApiUrls.MESSAGE_URL;
        HttpParams params = new HttpParams();
        params.put("operation", "clearmyvisitlist");
        httpRequest.request(url, params, type, "debug");
    }

    /**
     * 清空消息
     */
    private void clearMessages() {
        loadingDialog = DialogUtils.createLoadingDialog(this, "正在清除");
        loadingDialog.show();
        HttpRequest<String> httpRequest = new HttpRequest<>(this);
        Type type = new TypeToken<BaseResponse<String>>() {
        }.getType();
        httpRequest.setCallback(new HttpRequest.HttpCallback<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> data) {
                messageFragment.clearData();
                updateClearButton();
                loadingDialog.dismiss();
            }

            @Override
            public void onOtherStatus(BaseResponse<String> response) {

            }

            @Override
            public void onFailure(BaseResponse<String> response) {
                ToastUtils.showToast("清除失败");
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showToast("清除失败");
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                ToastUtils.showToast("清除失败");
                loadingDialog.dismiss();
            }
        });
        String url = ApiUrls.MESSAGE_URL;
        HttpParams params = new HttpParams();
        params.put("operation", "clearmynews");
        httpRequest.request(url, params, type, "debug");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Uses the same slide-out transition as the on-screen back button.
        RecommendMessageActivity.finishWithTransition(this);
    }

    public static void finishWithTransition(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    @Override
    public void onFragmentResult(Fragment fragment, int requestCode, Bundle data) {
        // Request code 1 carries the fragment's list under "msgs". Null or empty hides the clear
        // button.
        if (requestCode == 1) {
            List list = (List) data.getSerializable("msgs");
            if (list == null || list.size() == 0) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 2) {
            data.getInt("count");
        }
    }
}
