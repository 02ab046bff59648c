package com.norvarel.lansarex.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.notice.NoticeBean;
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.net.bean.recommend.TrendsBean;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.BaseRecyclerViewFragment;
import com.norvarel.lansarex.ui.base.whmbase.MingBaseFragment;
import com.norvarel.lansarex.ui.base.whmbase.SubFragment;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TrendsFragment extends  MingBaseFragment implements View.OnClickListener, NoticeManager.NoticeListener {

    Dialog progressDialog;
    private List<Fragment> fragments;
    private TabLayout tabLayout;
    private MyViewPager viewPager;
    private SubFragment noticeFragment;
    private SubFragment visitFragment;
    private TextView noticeBadge;
    private TextView visitBadge;
    private StateListener stateListener;
    private RefreshReceiver refreshReceiver;
    private int currentTab = 0;

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void clearMessages() {
        switch (currentTab) {
            case 0: // 谁看过我
                clearVisitList();
                break;
            case 1: // 通知
                DialogHelper.createListenerConfirmDialog(getActivity(), "温馨提示", "您确认要清空所有消息吗?", new DialogHelper.DialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        clearNewsList();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }

                    @Override
                    public void onDialogDismissed() {

                    }

                    @Override
                    public void onDialogShown() {

                    }
                }).show();
 break;
        }
    }

    public interface StateListener {
        void onContentStateChanged(int state);
    }

    public static TrendsFragment newInstance() {
        Bundle args = new Bundle();
        TrendsFragment fragment = new TrendsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trends;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        initTabs(view);
        NoticeManager.addListener(this);

        noticeFragment.setListener(new BaseRecyclerViewFragment.DataListener() {
            @Override
            public void onData(List items) {
                NoticeBean bean = NoticeManager.getCachedBean();
                TrendsBean trendsBean = bean.getTrends();
                trendsBean.count = 0;
                bean.setTrends(trendsBean);
                bean.save(getActivity());
                NoticeManager.publish(bean);
                refreshEmptyState();
            }
        });
        visitFragment.setListener(new BaseRecyclerViewFragment.DataListener() {
            @Override
            public void onData(List items) {
                NoticeBean bean = NoticeManager.getCachedBean();
                TrendsBean trendsBean = bean.getTrends();
                trendsBean.visit_count = 0;
                bean.setTrends(trendsBean);
                bean.save(getActivity());
                NoticeManager.publish(bean);
                refreshEmptyState();
            }
        });
        refreshReceiver = new RefreshReceiver();
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction(ActionKeys.loginSuccessAction);
        refreshFilter.addAction(ActionKeys.modifyUserInfoAction);
        refreshFilter.addAction(ActionKeys.modifyUserInfoAltAction);
        context.registerReceiver(refreshReceiver, refreshFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initTabs(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = (MyViewPager) view.findViewById(R.id.pager);
        viewPager.requestDisallowInterceptTouchEvent(true);
        fragments = new ArrayList<>();
        noticeFragment = FragmentTabs.newNoticeFragment();
        visitFragment = FragmentTabs.newVisitFragment();
        fragments.add(visitFragment);
        fragments.add(noticeFragment);

        List<String> titles = new ArrayList<String>();
        titles.add("谁看过我");
        titles.add("通知");

        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        viewPager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
        View view1 = View.inflate(getActivity(), R.layout.tab_item_unread_msg, null);
        ((TextView) view1.findViewById(R.id.textView)).setText("谁看过我");
        visitBadge = (TextView) view1.findViewById(R.id.tv_unread_visit);
        tabLayout.getTabAt(0).setCustomView(view1);
        View view2 = View.inflate(getActivity(), R.layout.tab_item_unread_msg, null);
        ((TextView) view2.findViewById(R.id.textView)).setText("通知");
        noticeBadge = (TextView) view2.findViewById(R.id.tv_unread_visit);
        tabLayout.getTabAt(1).setCustomView(view2);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                markCurrentRead();
                refreshEmptyState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshEmptyState();
    }

    // Reports 1 when the current tab has items, 2 when it is empty
    private void refreshEmptyState() {
        if (stateListener != null) {
            if (currentFragment().getItems() == null || currentFragment().getItems().size() == 0) {
                stateListener.onContentStateChanged(2);
            } else {
                stateListener.onContentStateChanged(1);
            }
        }
    }

    private SubFragment currentFragment() {
        return fragments != null && fragments.size() > 0 ? (SubFragment) fragments.get(currentTab) : null;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void clearVisitList() {
        progressDialog = DialogHelper.createTipDialog(getActivity(), "正在清除");
        progressDialog.show();
        HttpRequester requester = new HttpRequester<>(getActivity());
        Type type = new TypeToken<BaseResponseBean<String>>() {}.getType();
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<String>>() {
            @Override
            public void failure(Call call, Response response, Exception e) {
                ToastUtils.show("清除失败");
                progressDialog.dismiss();
            }
            @Override
            public void success(BaseResponseBean<String> result) {
                onCleared(result);
            }
            @Override
            public void errorDueToNull(String msg) {
                ToastUtils.show("清除失败");
                progressDialog.dismiss();
            }
            @Override
            public void errorDueToVerify(BaseResponseBean<String> result) {
                onVerifyFailed(result);
            }
            @Override
            public void errorDueToOthers(BaseResponseBean<String> result) {
                onClearFailed(result);
            }

            public void onCleared(BaseResponseBean<String> result) {
                visitFragment.clearItems();
                refreshEmptyState();
                progressDialog.dismiss();
            }

            public void onVerifyFailed(BaseResponseBean<String> result) {
                progressDialog.dismiss();
            }

            public void onClearFailed(BaseResponseBean<String> result) {
                ToastUtils.show("清除失败");
                progressDialog.dismiss();
            }
        });
        String url = UrlConstants.myNews;
        HttpParams params = new HttpParams();
        params.put("operation", "clearmyvisitlist");
        requester.postForType(url, params, type, "dev");
    }

    private void clearNewsList() {
        progressDialog = DialogHelper.createTipDialog(getActivity(), "正在清除");
        progressDialog.show();
        HttpRequester requester = new HttpRequester<>(getActivity());
        Type type = new TypeToken<BaseResponseBean<String>>() {}.getType();
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<String>>() {
            @Override
            public void failure(Call call, Response response, Exception e) {
                ToastUtils.show("清除失败");
                progressDialog.dismiss();
            }
            @Override
            public void success(BaseResponseBean<String> result) {
                onCleared(result);
            }
            @Override
            public void errorDueToNull(String msg) {
                ToastUtils.show("清除失败");
                progressDialog.dismiss();
            }
            @Override
            public void errorDueToVerify(BaseResponseBean<String> result) {
                onVerifyFailed(result);
            }
            @Override
            public void errorDueToOthers(BaseResponseBean<String> result) {
                onClearFailed(result);
            }
            public void onCleared(BaseResponseBean<String> result) {
                noticeFragment.clearItems();
                refreshEmptyState();
                progressDialog.dismiss();
            }

            public void onVerifyFailed(BaseResponseBean<String> result) {
                progressDialog.dismiss();
            }

            public void onClearFailed(BaseResponseBean<String> result) {
                ToastUtils.show("清除失败");
                progressDialog.dismiss();
            }
        });
        String url = UrlConstants.myNews;
        HttpParams params = new HttpParams();
        params.put("operation", "clearmynews");
        requester.postForType(url, params, type, "dev");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NoticeManager.removeListener(this);
        if (refreshReceiver != null && getContext() != null) {
            getContext().unregisterReceiver(refreshReceiver);
        }

    }

    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ActionKeys.loginSuccessAction.equals(action)) {
                if (noticeFragment != null)
                    noticeFragment.loadData(true, false);
                if (visitFragment != null)
                    visitFragment.loadData(true, false);
            }
        }
    }

    public void markCurrentRead() {
        LogUtils.printLong("dev", "page:" + currentTab + "该刷新数据啦");
        NoticeBean bean = NoticeManager.getCachedBean();
        TrendsBean trendsBean = bean.getTrends();
        if (currentTab == 1) {
            if (trendsBean.count != 0) {
                trendsBean.count = 0;
                bean.setTrends(trendsBean);
                bean.save(getActivity());
                noticeFragment.refresh();
                NoticeManager.publish(bean);
            }
        } else {
            if (trendsBean.visit_count != 0) {
                trendsBean.visit_count = 0;
                bean.setTrends(trendsBean);
                bean.save(getActivity());
                visitFragment.refresh();
                NoticeManager.publish(bean);
            }
        }
    }

    @Override
    public void onNoticeArrived(NoticeBean bean) {
        if (noticeBadge != null || visitBadge != null) {
            TrendsBean trendsBean = bean.getTrends();
            if (trendsBean.count != 0) {
                noticeBadge.setVisibility(View.VISIBLE);
            } else {
                noticeBadge.setVisibility(View.GONE);
            }
            if (trendsBean.visit_count != 0) {
                visitBadge.setVisibility(View.VISIBLE);
            } else {
                visitBadge.setVisibility(View.GONE);
            }
        }
    }

    public boolean hasContent() {
        return currentFragment() != null && currentFragment().getItems() != null && currentFragment().getItems().size() != 0;
    }
}
