/*
 * Hosts a two-page message screen: a TabLayout linked to a ViewPager, with noticeFragment at index
 * 0 and visitFragment at index 1, plus a clear button that empties the visible page's list. The
 * selected page index, currentTab, is the shared state: page changes update it, and
 * updateVisitBadge, updateClearButton and clearCurrentList all read it to choose a fragment or a
 * request. Clearing runs in this order: a confirm dialog, then a POST to UrlConstants.myNews whose
 * operation depends on the tab, then, on success, the matching fragment's clearItems and a fresh
 * check of the clear button. Fragments also report their item lists back through onTabResult,
 * which drives the same button.
 */
package com.norvarel.lansarex.ui.activity.recommend;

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
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.SubFragment;
import com.norvarel.lansarex.ui.fragment.FragmentTabs;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lzy.okgo.model.HttpParams;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements SubFragment.SubFragmentCallback so the page fragments can push results into
 * onTabResult.
 */
public class RecommendMessageActivity extends FragmentActivity implements View.OnClickListener,
        SubFragment.SubFragmentCallback {

    private ImageView backButton;
    private TextView clearButton;


    /**
     * Tip dialog for the clear request in flight; each clear assigns a new one, and every callback
     * path of that request dismisses it.
     */
    Dialog loadingDialog;

    /**
     * Page fragments in ViewPager order; the index must match currentTab and the cases in
     * clearCurrentList (0 is noticeFragment, 1 is visitFragment).
     */
    private List<Fragment> fragments;

    private ViewPager viewPager;
    private TabLayout tabLayout;


    /**
     * Unread marker inside tab 1's custom view; it is null until initTabs inflates it, hence the
     * null checks in updateVisitBadge.
     */
    private TextView visitUnreadText;
    /**
     * Selected page, kept in step with the ViewPager by onPageSelected; starts at 0, the page a
     * ViewPager shows first.
     */
    private int currentTab = 0;
    private SubFragment visitFragment;
    private SubFragment noticeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_message);
        // initTabs assigns a fresh list to fragments again, so the list the adapter holds is the
        // one built there.
        fragments = new ArrayList<>();
        initView();
        // Clears NoticeManager's unread state for id 7 as soon as the screen opens;
        // updateVisitBadge repeats the same call whenever tab 1 is selected.
        NoticeManager.clearUnread(this, 7);

        // Turns off MobclickAgent's automatic activity duration tracking; the onResume and onPause
        // hooks below report to it by hand.
        MobclickAgent.openActivityDurationTrack(false);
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

    private void initView() {
        initTabs();
        clearButton = (TextView) findViewById(R.id.tv_clear);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.GONE);
        backButton = (ImageView) findViewById(R.id.mine_demand_iv_back);
        // The back arrow closes with the same slide pair as finishWithSlide;
        // overridePendingTransition must follow finish to apply to this exit.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    /**
     * 初始化Tab标题内容并设置Tab和Fragment联动
     */
    private void initTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tab_FindFragment_title);
        // MODE_FIXED spreads the two tabs across the bar instead of letting it scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = (ViewPager) findViewById(R.id.vp_FindFragment_pager);
        // Asks the parent views not to intercept the pager's touch events.
        viewPager.requestDisallowInterceptTouchEvent(true);

        fragments = new ArrayList<>();

        noticeFragment = FragmentTabs.newNoticeFragment();
        visitFragment = FragmentTabs.newVisitFragment();
        fragments.add(noticeFragment);
        fragments.add(visitFragment);

        List<String> titles = new ArrayList<>();
        titles.add("通知");
        titles.add("谁看过我");

        // These tabs are added by hand, but setupWithViewPager below rebuilds the tab list from
        // the adapter, so the titles shown come from the titles passed to FragmentTabAdapter.
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0))); // 添加tab选项卡
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));

        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);

        // The custom view is attached only after setupWithViewPager, because that call recreates
        // the tabs and would drop a view set earlier.
        View view = View.inflate(this, R.layout.tab_item_unread_msg, null);
        visitUnreadText = (TextView) view.findViewById(R.id.tv_unread_visit);
        tabLayout.getTabAt(1).setCustomView(view);

        // Sets the badge once for the starting tab, before any page change happens.
        updateVisitBadge();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // currentTab is updated first, because both helpers below read it to pick the tab
                // and the fragment.
                currentTab = i;
                updateVisitBadge();

                updateClearButton();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Shows the visit marker when the cached trends visit_count is non-zero and hides it at zero.
     * When tab 1 is current it first clears NoticeManager's unread state for id 7. It needs
     * NoticeManager to hold a cached bean whose getTrends() returns a value.
     */
    public void updateVisitBadge() {
        if (currentTab == 1) {
            NoticeManager.clearUnread(RecommendMessageActivity.this, 7);
        }

        if (NoticeManager.getCachedBean().getTrends().visit_count != 0) {
            if (visitUnreadText != null) {
                visitUnreadText.setVisibility(View.VISIBLE);
            }
        } else {
            if (visitUnreadText != null) {
                visitUnreadText.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows the clear button only when the current fragment has at least one item; a null list
     * counts as empty. Example: on tab 0 with 3 items the button shows, and after a successful
     * clear the same check runs against the emptied list.
     */
    private void updateClearButton() {
        if (getCurrentFragment().getItems() == null || getCurrentFragment().getItems().size() == 0) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks by index, so every entry in fragments must be a SubFragment, and currentTab must be 0
     * or 1.
     */
    private SubFragment getCurrentFragment() {
        return (SubFragment) fragments.get(currentTab);
    }

    @Override
    public void onClick(View v) {
        // Only the clear button is registered with this listener, and its click asks for
        // confirmation before any request goes out.
        switch (v.getId()) {
            case R.id.tv_clear:
                DialogHelper.createListenerConfirmDialog(this, "温馨提示", "您确认要清空所有消息吗?", new DialogHelper.DialogListener() {

                    @Override
                    public void onDialogShown() {
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        // Clearing starts only on confirm; cancel and dismiss leave both lists
                        // untouched.
                        clearCurrentList();
                    }

                    @Override
                    public void onDialogDismissed() {
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the request by currentTab: 0 posts clearmynews, 1 posts clearmyvisitlist, and any
     * other value sends nothing.
     */
    private void clearCurrentList() {
        switch (currentTab) {
            case 0:
                clearNewsList();
                break;
            case 1:
                clearVisitList();
                break;
        }
    }

    /**
     * Asks the server to clear the visit list, and empties visitFragment locally only after a
     * success reply. Every failure path dismisses loadingDialog; a verification failure does so
     * without a toast, and the others show 清除失败.
     */
    private void clearVisitList() {
        loadingDialog = DialogHelper.createTipDialog(this, "正在清除");
        loadingDialog.show();
        HttpRequester<BaseResponseBean<String>> httpRequester = new HttpRequester<BaseResponseBean<String>>(this);
        // The anonymous TypeToken subclass keeps the full generic type, so the reply can be parsed
        // as BaseResponseBean<String>.
        Type type = new TypeToken<BaseResponseBean<String>>() {
        }.getType();

        httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<String>>() {


            @Override
            public void errorDueToVerify(BaseResponseBean<String> responseBean) {
                onVerifyFailed(responseBean);

            }

            @Override
            public void errorDueToOthers(BaseResponseBean<String> responseBean) {
                onOtherFailed(responseBean);
            }

            @Override
            public void success(BaseResponseBean<String> result) {
                onClearSucceeded(result);

            }

            public void onClearSucceeded(BaseResponseBean<String> responseBean) {
                // The fragment is emptied before updateClearButton reads it, so the button
                // reflects the cleared list when this tab is current.
                visitFragment.clearItems();
                updateClearButton();
                loadingDialog.dismiss();
            }

            public void onVerifyFailed(BaseResponseBean<String> responseBean) {
                loadingDialog.dismiss();

            }

            public void onOtherFailed(BaseResponseBean<String> responseBean) {
                ToastUtils.show("清除失败");
                loadingDialog.dismiss();
            }

            @Override
            public void errorDueToNull(String errorMsg) {
                ToastUtils.show("清除失败");
                loadingDialog.dismiss();
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                ToastUtils.show("清除失败");
                loadingDialog.dismiss();
            }
        });

        // Same endpoint as clearNewsList; only the operation parameter tells the server which list
        // to clear.
        String url = UrlConstants.myNews;
        HttpParams params = new HttpParams();
        params.put("operation", "clearmyvisitlist");
        httpRequester.postForType(url, params, type, "jordan");
    }

    /**
     * Counterpart of clearVisitList for page 0: it posts operation clearmynews and, on success,
     * empties noticeFragment.
     */
    private void clearNewsList() {
        loadingDialog = DialogHelper.createTipDialog(this, "正在清除");
        loadingDialog.show();

        HttpRequester<BaseResponseBean<String>> httpRequester = new HttpRequester<BaseResponseBean<String>>(this);
        Type type = new TypeToken<BaseResponseBean<String>>() {
        }.getType();

        httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<String>>() {


            @Override
            public void errorDueToVerify(BaseResponseBean<String> responseBean) {
                onVerifyFailed(responseBean);

            }

            @Override
            public void errorDueToOthers(BaseResponseBean<String> responseBean) {
                onOtherFailed(responseBean);
            }

            @Override
            public void success(BaseResponseBean<String> result) {
                onClearSucceeded(result);

            }

            public void onClearSucceeded(BaseResponseBean<String> responseBean) {
                noticeFragment.clearItems();
                updateClearButton();
                loadingDialog.dismiss();
            }

            public void onVerifyFailed(BaseResponseBean<String> responseBean) {
                loadingDialog.dismiss();
            }

            public void onOtherFailed(BaseResponseBean<String> responseBean) {
                ToastUtils.show("清除失败");
                loadingDialog.dismiss();
            }

            @Override
            public void errorDueToNull(String errorMsg) {
                ToastUtils.show("清除失败");
                loadingDialog.dismiss();
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                ToastUtils.show("清除失败");
                loadingDialog.dismiss();
            }
        });

        String url = UrlConstants.myNews;
        HttpParams params = new HttpParams();
        params.put("operation", "clearmynews");
        httpRequester.postForType(url, params, type, "jordan");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key uses the same slide animation as the toolbar back arrow.
        finishWithSlide(this);
    }

    /**
     * 具有滑动效果的页面关闭
     */
    public static void finishWithSlide(Activity activity) {
        // finish comes first, and overridePendingTransition then sets the exit animation for that
        // finish.
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onTabResult(Fragment fragment, int requestId, Bundle bundle) {
        if (requestId == 1) {
            List items = (List) bundle.getSerializable("msgs");
            if (items == null || items.size() == 0) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        } else if (requestId == 2) {
            bundle.getInt("count");
        }
    }
}
