/*
 * Hosts the messages screen: a two-tab pager whose first page is MsgFragment and whose second is
 * ClueFragment for users with identity 1 or TrendsFragment for everyone else. The pager is built
 * once, either in initViews when opened from home or later in onLoad, and hasLoaded records that
 * it exists. Page selection and trends content changes toggle the title bar buttons, and page
 * switches and visibility changes refresh the current child. It also listens to NoticeManager and
 * to a group-creation broadcast, and releases both in onDestroy.
 */
package com.norvarel.lansarex.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.module.notice.NoticeBean;
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.BaseTabView;
import com.norvarel.lansarex.ui.activity.clue.MineClueActivity;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.whmbase.MingBaseFragment;
import com.norvarel.lansarex.ui.custom.popup.BottomPopupWindow;
import com.norvarel.lansarex.ui.custom.dotRadioButton.RadioBadgeView;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;
import com.norvarel.lansarex.ui.fragment.main.ClueFragment;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.yxim.ImHelper;
import com.norvarel.lansarex.yxim.contact.activity.AddFriendActivity;
import com.norvarel.lansarex.yxim.group.ChooseContactActivity;
import com.norvarel.lansarex.yxim.group.business.TeamCreateHelper;
import com.norvarel.lansarex.yxim.group.business.TeamHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息主Fragment
 */

public class TipsFragment extends MingBaseFragment implements View.OnClickListener, NoticeManager.NoticeListener,
        BaseTabView, TrendsFragment.StateListener {
    /**
     * Same value as Context.RECEIVER_NOT_EXPORTED.
     */
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;
    /**
     * Child pages in tab order; filled by initViewPager and null until then.
     */
    private List<Fragment> fragments;
    private MsgFragment msgFragment;
    private TrendsFragment trendsFragment;
    private ClueFragment clueFragment;
    private TabLayout tabLayout;
    private MyViewPager viewPager;
    /**
     * Index of the selected pager page, 0 for messages and 1 for the second tab; it decides which
     * child refreshCurrentPage refreshes and which title bar buttons are shown.
     */
    private int currentPage = 0; // 当前页数
    private TextView unreadDot;

    private RelativeLayout titleBar;
    private ImageView addButton;
    private RadioBadgeView addressIcon;
    private ImageView noticeIcon;
    private TextView clearButton;
    private TextView mineClueView;
    /**
     * Root view kept from initViews so onLoad can build the pager later.
     */
    private View rootView3;
    private boolean hasLoaded = false; // 控制ViewPager只进行一次初始化
    /**
     * True while the add popup is on screen, so repeated taps on the add button do not show it
     * again.
     */
    private boolean addPopupShowing = false;
    private BottomPopupWindow addPopup;
    private View bottomView;

    /**
     * Builds the fragment with the isFromHome flag in its arguments; initArguments reads it back.
     */
    public static TipsFragment newInstance(boolean isFromHome) {
        Bundle args = new Bundle();
        TipsFragment fragment = new TipsFragment();
        args.putBoolean("isFromHome", isFromHome);
        fragment.setArguments(args);
        return fragment;
    }

    // 判断Home页面调起的消息Fragment还是主页下面TAB的消息Fragment
    private boolean isFromHome;

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        // Defaults to true when the key is absent, which makes initViews build the pager right
        // away.
        isFromHome = bundle.getBoolean("isFromHome", true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tips;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        bottomView = view.findViewById(R.id.bottom);

        // 不在JiangpinMainActivity中时，状态栏占位视图的高度设为状态栏高度
        if(!(getActivity() instanceof JiangpinMainActivity)){
            View status_view = view.findViewById(R.id.fragment_news_status_view);
            ViewGroup.LayoutParams lp = status_view.getLayoutParams();
            lp.height = ScreenUtils.getStatusBarHeight(context);
        }

        this.rootView3 = view;
        titleBar = (RelativeLayout) view.findViewById(R.id.fragment_quote_titlebar);
        addressIcon = (RadioBadgeView) view.findViewById(R.id.icon_address);
        addressIcon.setOnClickListener(this);
        clearButton = (TextView) view.findViewById(R.id.tv_clear);
        clearButton.setOnClickListener(this);
        noticeIcon = (ImageView) view.findViewById(R.id.iv_unread_notice);
        addButton = (ImageView) view.findViewById(R.id.icon_add);
        addButton.setOnClickListener(this);

        mineClueView = (TextView) view.findViewById(R.id.fragment_tips_tv_mine_clue);
        mineClueView.setOnClickListener(this);

        // Opened from home, the pager is built at once; otherwise it waits for onLoad.
        if (isFromHome) {
            hasLoaded = true;
            initViewPager(view);
        }
        // Inside JiangpinMainActivity a back icon returns to the home tab and the bottom view is
        // given a 50 dp height.
        if (getActivity() instanceof JiangpinMainActivity) {
            findView(R.id.search_iv_back).setVisibility(View.VISIBLE);
            findView(R.id.search_iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((JiangpinMainActivity) getActivity()).selectHomeTab();
                }
            });
            ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
            layoutParams.height = ScreenUtils.dp2px(getActivity(), 50.0F);
            bottomView.setLayoutParams(layoutParams);
        } else {
            findView(R.id.search_iv_back).setVisibility(View.GONE);
        }

        //广播: only this app's own (ChooseContactActivity's); not exported on API 33 and later
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.broadcast.build.group");
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(receiver, intentFilter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, intentFilter);
        }

    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_FindFragment_title);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        viewPager = (MyViewPager) view.findViewById(R.id.vp_FindFragment_pager);
        viewPager.requestDisallowInterceptTouchEvent(true);
        fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        msgFragment = MsgFragment.newInstance();
        fragments.add(msgFragment);
        titles.add("消息");
        // Identity 1 gets the clue tab; any other identity gets the trends tab with this fragment
        // as its state listener, so the pager always has exactly two pages.
        if (UserInfoManager.getIdentity(getContext()) == 1) {
            clueFragment = ClueFragment.newInstance();
            fragments.add(clueFragment);
            titles.add("线索");
        } else {
            trendsFragment = TrendsFragment.newInstance();
            trendsFragment.setStateListener(this);
            fragments.add(trendsFragment);
            titles.add("互动");
        }

        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));

        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // On the messages page the contacts and add icons show and the clear and mine-clue
                // views hide; on page 1 identity 1 sees only the mine-clue view, while other users
                // see the clear button only when trendsFragment has content.
                if (currentPage == 0) {
                    addressIcon.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                    mineClueView.setVisibility(View.GONE);
                } else {
                    if (UserInfoManager.getIdentity(getContext()) == 1) {
                        addressIcon.setVisibility(View.GONE);
                        noticeIcon.setVisibility(View.GONE);
                        clearButton.setVisibility(View.GONE);
                        addButton.setVisibility(View.GONE);
                        mineClueView.setVisibility(View.VISIBLE);
                    } else {
                        addressIcon.setVisibility(View.GONE);
                        mineClueView.setVisibility(View.GONE);
                        if (trendsFragment.hasContent()) { // 划到互动界面
                            clearButton.setVisibility(View.VISIBLE);
                        } else {
                            clearButton.setVisibility(View.GONE);
                        }
                    }
                }
                // Every page change refreshes the newly selected child.
                refreshCurrentPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        NoticeManager.addListener(this);
    }

    /**
     * 刷新当前界面
     */
    private void refreshCurrentPage() {
        // Page 0 tells msgFragment its data changed; page 1 marks trends as read or refreshes the
        // clue list, depending on which child was created; other pages do nothing.
        if (currentPage == 0) { // 消息
            if (msgFragment != null) {
                msgFragment.onDataChanged();
            }
        } else if (currentPage == 1) {
            if (fragments.get(1) instanceof TrendsFragment) {
                if (trendsFragment != null) {
                    trendsFragment.markCurrentRead();
                }
            } else if (fragments.get(1) instanceof ClueFragment) {
                if (clueFragment != null) {
                    ((ClueFragment) fragments.get(1)).refresh();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.printLong("wang", "TipsFragment-setUserVisibleHint");
        // 当页面切换到用户界面时刷新
        if (isVisibleToUser && hasLoaded) {
            ImHelper.getInstace().getMsgCentreFromServer();
            if (UserInfoManager.isLoggedIn()) {
                LogUtils.printLong("wanggg", "云信登录状态：" + ImHelper.getInstace().isLoginNow());
            }
        }
        // Cached notice state is applied on every visibility change, shown or hidden.
        onNoticeArrived(NoticeManager.getCachedBean());
        // A ClueFragment on the current page is refreshed only when becoming visible; any other
        // case, including no pager yet, refreshes on both show and hide.
        if ((fragments != null) && (fragments.size() > currentPage) && (fragments.get(currentPage) instanceof ClueFragment)) {
            if (isVisibleToUser) {
                refreshCurrentPage();
            }
        } else {
            refreshCurrentPage();
        }

        // msgFragment is non-null only after initViewPager, so topics are never requested before
        // the pager exists.
        if (UserInfoManager.isLoggedIn() && isVisibleToUser && msgFragment != null && UserInfoManager.getUserInfo().acc_info.acc_id.equals(ImHelper.getInstace().getCurrentAccId())) { // 此时云信信息与当前用户验证通过
            LogUtils.printLong("MsgFragment", "当前登录用户:" + UserInfoManager.getUserInfo().acc_info.acc_id + ",当前云信登录账户:" + ImHelper.getInstace().getCurrentAccId());
            LogUtils.printLong("MsgFragment", "父容器通知需要获取主题了");
            msgFragment.refreshTopicsIfNeeded();
        }
    }

    @Override
    public void onNoticeArrived(NoticeBean bean) {
        // Does nothing until the pager exists and unreadDot is set; the dot hides only when both
        // the trends count and the visit count are zero.
        if (hasLoaded && this.unreadDot != null) {
            if ((bean.getTrends().count == 0) && (bean.getTrends().visit_count == 0)) {
                this.unreadDot.setVisibility(View.GONE);
            } else {
                this.unreadDot.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_clear:
                trendsFragment.clearMessages();
                break;
            case R.id.icon_add:
                if (!addPopupShowing)
                    showAddPopup();
                break;
            case R.id.icon_address:
                Intent it = new Intent(getActivity(), ContactActivity.class);
                startActivityWithAnim(getActivity(), it);
                break;
            case R.id.fragment_tips_tv_mine_clue:
                MineClueActivity.start((Context) getActivity());
                break;
        }
    }

    private void showAddPopup() {
        // The popup is created on first use and reused afterwards; each call attaches its
        // listeners again.
        if (addPopup == null)
            addPopup = new BottomPopupWindow(getActivity());
        addPopupShowing = true;
        // Anchored top-right, 10 px in from the right edge and just under the title bar: with a
        // 144 px title bar and a 72 px status bar the y offset is 216 px.
        addPopup.showAtLocation(addButton, Gravity.TOP | Gravity.RIGHT,
                10,
                titleBar.getHeight() + ScreenUtils.getStatusBarHeight(getActivity()));
        // The window behind is dimmed to 0.6 alpha while shown and restored to 1 in the dismiss
        // listener, which also clears addPopupShowing.
        addPopup.setBackgroundAlpha(0.6f);
        addPopup.setPopupListener(new BottomPopupWindow.BottomPopupListener() {
            @Override
            public void onCreateGroup() {
                ChooseContactActivity.Option option = TeamHelper.getCreateChooseContactOption(null, 200);
                ChooseContactActivity.startActivity(getActivity(), true, option);
            }

            @Override
            public void onAddFriend() {
                AddFriendActivity.start(getActivity());
            }
        });
        addPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                addPopup.setBackgroundAlpha(1f);
                addPopupShowing = false;
            }
        });
    }

    @Override
    public void onContentStateChanged(int type) {
        // Ignored unless the second page is selected, so trends updates arriving while messages
        // are shown leave the clear button alone; type values other than 1 and 2 change nothing.
        if (currentPage == 1) {
            switch (type) {
                case 1: // 显示清理按钮
                    clearButton.setVisibility(View.VISIBLE);
                    break;
                case 2: // 隐藏清理按钮
                    clearButton.setVisibility(View.GONE);
                    break;
            }

        }
    }

    @Override
    public void onLoad() {
        // Builds the pager on the first call only; later calls, and calls after a from-home start,
        // do nothing.
        if (!hasLoaded) {
            hasLoaded = true;
            initViewPager(this.rootView3);
        }
    }

    /**
     * Handles the group-build broadcast by creating an advanced team from the contactData list
     * carried in the intent.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            ArrayList<String> contactData = intent.getStringArrayListExtra("contactData");
            if (action.equals("com.broadcast.build.group")) {
                TeamCreateHelper.createAdvancedTeam(getActivity(), contactData);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the notice callbacks added in initViewPager and unregisters the receiver from the
        // same activity it was registered on in initViews.
        NoticeManager.removeListener(this);
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }
}
