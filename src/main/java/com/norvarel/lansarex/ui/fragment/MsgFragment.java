/*
 * Lists the user's recent IM chat sessions on five pages held in a pager with hidden tabs and
 * swiping turned off: one page for every chat contact, plus four pages for contacts whose topic
 * type is demand, quote, enquiry or post. loadRecentContacts fetches the user's topics, writes
 * topic fields into each session's extension, saves the session back to the IM SDK and hands the
 * sorted lists to the pages. The recent-contact observer later routes single updates by reading
 * that same topic_type extension. onActivityCreated builds the pages before it queries, loads and
 * starts observing, because every callback calls into those pages; setUserVisibleHint logs into IM
 * again when the app account and the IM account differ or IM is logged out.
 */
package com.norvarel.lansarex.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.TopicHelper;
import com.norvarel.lansarex.helper.image.util.MsgUnreadHelper;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.module.notice.NoticeBean;
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.module.cache.ObjectCache;
import com.norvarel.lansarex.net.bean.topic.UserTopic;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.SearchContactsActivity2;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.whmbase.MingBaseFragment;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.yxim.DemoCache;
import com.norvarel.lansarex.yxim.ImHelper;
import com.norvarel.lansarex.yxim.config.preference.Preferences;
import com.norvarel.lansarex.yxim.recent.CommonRecentContactsFragment;
import com.norvarel.lansarex.yxim.session.SessionHelper;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nim.uikit.impl.cache.DataCacheManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as click listener for the search bar and as a NoticeListener, so new notices trigger a
 * reload; the listener is added in onActivityCreated and removed in onDestroyView.
 */
public class MsgFragment extends MingBaseFragment implements View.OnClickListener, NoticeManager.NoticeListener {
    /**
     * Titles are handed to the tabs and the adapter by index 0 to 4, while initTabs fixes the page
     * order separately.
     */
    private static String[] tabTitles = {"全部", "求购", "报价", "推广", "询价"};

    private LinearLayout searchLayout;
    private TabLayout tabLayout;
    private MyViewPager viewPager;
    private ArrayList<Fragment> fragments;
    /**
     * Child pages are created in initTabs and stay null until then, so every callback that calls
     * them depends on initTabs having run.
     */
    private CommonRecentContactsFragment allFragment;
    private CommonRecentContactsFragment demandFragment;
    private CommonRecentContactsFragment quoteFragment;
    private CommonRecentContactsFragment enquiryFragment;
    private CommonRecentContactsFragment postFragment;

    //聊天列表
    public ArrayList<RecentContact> allContacts;
    /**
     * The per-type lists are created in initViews, cleared at the start of loadRecentContacts and
     * refilled only when its contact query returns.
     */
    public ArrayList<RecentContact> demandContacts;
    public ArrayList<RecentContact> quoteContacts;
    public ArrayList<RecentContact> postContacts;
    public ArrayList<RecentContact> enquiryContacts;
    /**
     * Holds sessions that changed while DropManager reported the list untouchable, keyed by
     * contact id so a newer change to the same contact replaces the older one until the next
     * touchable event flushes them.
     */
    private Map<String, RecentContact> recentContactMap = new HashMap<>();
    private int tabIndex = 0;
    private boolean isRequesting = false;
    /**
     * Saved in onAttach and used to register and unregister the receiver and to start the search
     * screen.
     */
    private Context attachedContext;
    private NewsFragReceive receiver;

    //会话列表变化的监听
    protected Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            // Only the contacts returned by MsgUnreadHelper.filterChatContacts are buffered or
            // routed; the rest of the event is dropped.
            List<RecentContact> listWithoutGroup = MsgUnreadHelper.filterChatContacts(recentContacts);
            // While touch is off, changes are only buffered, so the pages receive nothing until a
            // later event arrives with touch back on.
            if (!DropManager.getInstance().isTouchable()) {
                // 不可触摸时只缓存变化的会话
                for (RecentContact contact : listWithoutGroup) {
                    // A second change to the same contact overwrites the first, so the buffer
                    // keeps one entry per contact id.
                    recentContactMap.put(contact.getContactId(), contact);
                }
            } else {
                // Updates cached while not touchable go first, so this event's own ones win.
                listWithoutGroup.addAll(0, recentContactMap.values());
                // Clearing right after the merge ensures each buffered update is sent to the pages
                // once.
                recentContactMap.clear();
                // Routing reads the topic_type extension written by loadRecentContacts. The four
                // known types go to their own page and also to the all page; any other type, or no
                // extension, goes to the all page only. Each contact gets a fresh list, so each
                // call passes only that contact.
                for (int i = 0; i < listWithoutGroup.size(); i++) {
                    ArrayList<RecentContact> updatedContacts = new ArrayList<>();
                    Map<String, Object> map = listWithoutGroup.get(i).getExtension();
                    if (map != null) {
                        // topic_type is written as a String by loadRecentContacts; a null value
                        // matches no branch and reaches only the all page.
                        String topicType = (String) map.get("topic_type");
                        if ("demand".equals(topicType)) {
                            updatedContacts.add(listWithoutGroup.get(i));
                            demandFragment.onContactUpdate(updatedContacts);
                        } else if ("quote".equals(topicType)) {
                            updatedContacts.add(listWithoutGroup.get(i));
                            quoteFragment.onContactUpdate(updatedContacts);
                        } else if ("post".equals(topicType)) {
                            updatedContacts.add(listWithoutGroup.get(i));
                            postFragment.onContactUpdate(updatedContacts);
                        } else if ("enquiry".equals(topicType)) {
                            updatedContacts.add(listWithoutGroup.get(i));
                            enquiryFragment.onContactUpdate(updatedContacts);
                        } else {
                            updatedContacts.add(listWithoutGroup.get(i));
                        }
                        // A typed contact reaches its own page first and the all page second.
                        allFragment.onContactUpdate(updatedContacts);
                    } else {
                        updatedContacts.add(listWithoutGroup.get(i));
                        allFragment.onContactUpdate(updatedContacts);
                    }
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachedContext = context;
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain the search bar, tab layout and pager ids looked up in initViews.
        return R.layout.fragment_news_temp;
    }

    /**
     * 获取MsgFragment的实例
     *
     * @return MsgFragment
     */
    public static MsgFragment newInstance() {
        // The Bundle is empty, so the fragment takes no arguments.
        Bundle bundle = new Bundle();
        MsgFragment fragment = new MsgFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.fragment_news_search);
        // The click goes to onClick, which opens the contact search screen for this id.
        searchLayout.setOnClickListener(this);
        tabLayout = (TabLayout) rootView.findViewById(R.id.fragment_news_tablayout);
        viewPager = (MyViewPager) rootView.findViewById(R.id.fragment_news_viewpager);

        tabLayout.setTabMode(TabLayout.MODE_FIXED); //设置tablayout的模式

        // Asks the pager's parent not to intercept touch events, so the pager handles them itself.
        viewPager.requestDisallowInterceptTouchEvent(true);
        // With five pages, a limit of 5 keeps every page alive while another is shown, so
        // onContactAdd and notifyMe reach pages that are off screen.
        viewPager.setOffscreenPageLimit(5);

        // These lists must exist before loadRecentContacts runs, since it clears them without a
        // null check.
        allContacts = new ArrayList<>();
        demandContacts = new ArrayList<>();
        quoteContacts = new ArrayList<>();
        postContacts = new ArrayList<>();
        enquiryContacts = new ArrayList<>();
    }

    /**
     * Creates the five pages, each with a distinct "contactsfragment_key" from 0 to 4, in the
     * order all, demand, quote, enquiry, post. It wires them to the pager through
     * getChildFragmentManager, so they live inside this fragment. The tabs are hidden and swiping
     * is off, so only setCurrentItem changes the page.
     */
    private void initTabs() {
        fragments = new ArrayList<>();
        allFragment = new CommonRecentContactsFragment();
        Bundle allBundle = new Bundle();
        // The all page gets 0; each other page gets the next value in the order it is added below.
        allBundle.putInt("contactsfragment_key", 0);
        allFragment.setArguments(allBundle);

        demandFragment = new CommonRecentContactsFragment();
        Bundle demandBundle = new Bundle();
        demandBundle.putInt("contactsfragment_key", 1);
        demandFragment.setArguments(demandBundle);

        quoteFragment = new CommonRecentContactsFragment();
        Bundle quoteBundle = new Bundle();
        quoteBundle.putInt("contactsfragment_key", 2);
        quoteFragment.setArguments(quoteBundle);

        enquiryFragment = new CommonRecentContactsFragment();
        Bundle enquiryBundle = new Bundle();
        enquiryBundle.putInt("contactsfragment_key", 3);
        enquiryFragment.setArguments(enquiryBundle);

        postFragment = new CommonRecentContactsFragment();
        Bundle postBundle = new Bundle();
        postBundle.putInt("contactsfragment_key", 4);
        postFragment.setArguments(postBundle);

        fragments.add(allFragment);
        fragments.add(demandFragment);
        fragments.add(quoteFragment);
        fragments.add(enquiryFragment);
        fragments.add(postFragment);

        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[2]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[3]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[4]));

        viewPager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), fragments, Arrays.asList(tabTitles)));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(View.GONE);  //隐藏tabLayout

        viewPager.setNoScroll(true);        // 设置不能左右滑动
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before the pages exist, so a notice arriving now calls loadRecentContacts,
        // which touches the pages only after its network calls return.
        NoticeManager.addListener(this);
        //注册广播
        receiver = new NewsFragReceive();
        IntentFilter filter = new IntentFilter();
        // Three actions are registered, but NewsFragReceive acts only on loginSuccessAction and
        // getUserTopicBroadcast.
        filter.addAction(ActionKeys.loginSuccessAction);
        filter.addAction(ActionKeys.getUserTopicSuccessBroadcast);
        filter.addAction(ActionKeys.getUserTopicBroadcast);
        // Registered on the context stored in onAttach, and unregistered on that same context in
        // onDestroyView.
        attachedContext.registerReceiver(receiver, filter);
        //初始化tabs
        initTabs();
        // queryRecentContacts fills the all page with the plain session list first;
        // loadRecentContacts then tags and splits the sessions once topics arrive, and observing
        // starts last.
        queryRecentContacts();
        loadRecentContacts();
        observeRecentContacts(true);
    }

    /**
     * 监听会话列表数据变化
     *
     * @param register
     */
    private void observeRecentContacts(boolean register) {
        // The same observer instance is passed with true here and with false from onDestroy, so
        // the SDK can match the registration when it is removed.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, register);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewPager != null) {
            // Every visibility change, shown or hidden, resets the pager to the all page when the
            // view exists.
            viewPager.setCurrentItem(0);
        }

        if (UserInfoManager.isLoggedIn()) {
            // Compares the app's logged-in account id with the IM SDK's current account; a
            // mismatch triggers loginIm with the app credentials.
            if (UserInfoManager.getUserInfo().acc_info.acc_id.equals(ImHelper.getInstace().getCurrentAccId())) {
                LogUtils.printLong("dev_im", "当前登录用户:" + UserInfoManager.getUserInfo().acc_info.acc_id + ",当前云信登录账户:" + ImHelper.getInstace().getCurrentAccId());
            } else {
                loginIm();
                LogUtils.printLong("dev_im", "账号数据出错，当前登录用户:" + UserInfoManager.getUserInfo().acc_info.acc_id + ",当前云信登录账户:" + ImHelper.getInstace().getCurrentAccId());
            }
        }

        // This check is separate from the one above, so a mismatched account that is also logged
        // out of IM leads to both loginIm and reloginIm in the same call.
        if (isVisibleToUser && UserInfoManager.isLoggedIn() && !ImHelper.getInstace().isLoginNow()) {
            reloginIm();
        }
        if (UserInfoManager.isLoggedIn() && isVisibleToUser) {
            // The group filter is synced only when the fragment becomes visible to a logged-in
            // user.
            syncGroupFilter();
        }
    }

    /**
     * Fetches the group filter and stores it under "group_hide_data_key", then refreshes the all
     * page. The save is skipped when the cached and fetched lists hold the same entries.
     * Example: cached [a, b, c] and fetched [a, b] saves [a, b].
     */
    private void syncGroupFilter() {
        SessionHelper.getGroupFilterData(getContext(), new SessionHelper.OnGroupFilterDataGotListener() {
            @Override
            public void onFilterDataGot(ArrayList<String> filterDatas) {
                // The TypeToken keeps the element type of ArrayList<String> for deserialising the
                // cached value.
                ArrayList<String> cacheFilterList = (ArrayList<String>) ObjectCache.loadByKeyAsType(NorvaRelApplication.getInstance(), "group_hide_data_key", new TypeToken<ArrayList<String>>() {
                }.getType());
                // The two-way containsAll ignores order and duplicates: cached [a, b] and fetched
                // [b, a, a] count as equal and nothing is saved. A missing cache always leads to a
                // save.
                if (cacheFilterList != null && cacheFilterList.containsAll(filterDatas) && filterDatas.containsAll(cacheFilterList)) { //无更新
                    return;
                }
                ObjectCache.saveByKey(getContext(), "group_hide_data_key", filterDatas);
                // The null check covers a callback that arrives before initTabs has created the
                // pages.
                if (allFragment != null)
                    allFragment.notifyMe();
            }
        });
    }


    /**
     * Logs into IM with the app's stored account and token. On success it records the account in
     * DemoCache, builds the SDK data cache, saves account and token to Preferences and then
     * refreshes all five pages; failure and exception leave everything unchanged.
     */
    public void reloginIm() {
        LoginInfo info = new LoginInfo(UserInfoManager.getAccInfo().acc_id, UserInfoManager.getAccInfo().acc_token);
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {

                handleLoginSuccess(param);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {

            }

            private void handleLoginSuccess(LoginInfo param) {
                DemoCache.setAccount(param.getAccount());
                // 构建缓存
                DataCacheManager.buildDataCacheAsync();
                // 保存登录状态
                Preferences.saveUserAccount(UserInfoManager.getAccInfo().acc_id);
                Preferences.saveUserToken(UserInfoManager.getAccInfo().acc_token);

                // A login that completes before initTabs skips the page refresh, since any null
                // page would throw.
                if (allFragment == null || demandFragment == null || quoteFragment == null || enquiryFragment == null || postFragment == null) {
                    return;
                }

                allFragment.notifyMe();
                demandFragment.notifyMe();
                quoteFragment.notifyMe();
                enquiryFragment.notifyMe();
                postFragment.notifyMe();
            }
        };
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }


    /**
     * 账号登陆(IM服务)
     */
    public void loginIm() {
        LoginInfo info = new LoginInfo(UserInfoManager.getAccInfo().acc_id, UserInfoManager.getAccInfo().acc_token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {

                        handleLoginSuccess(param);
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {

                    }

                    private void handleLoginSuccess(LoginInfo param) {
                        DemoCache.setAccount(param.getAccount());
                        // 构建缓存
                        DataCacheManager.buildDataCacheAsync();
                        // 保存登录状态
                        Preferences.saveUserAccount(UserInfoManager.getAccInfo().acc_id);
                        Preferences.saveUserToken(UserInfoManager.getAccInfo().acc_token);
                    }
                };
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name matches the one in onPause, so each start is paired with an end.
        MobclickAgent.onPageStart("NewsFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewsFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is removed here, later than the receiver and notice listener, which go in
        // onDestroyView.
        observeRecentContacts(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NoticeManager.removeListener(this);
        // receiver is null only when onActivityCreated never ran, so there is nothing to
        // unregister.
        if (receiver != null) {
            attachedContext.unregisterReceiver(receiver);
        }
    }

    /**
     * 监听未读变化
     *
     * @param notice
     */
    @Override
    public void onNoticeArrived(NoticeBean notice) {
        // Notices without new items are ignored; otherwise the unread count is cleared through
        // NoticeManager and the sessions are reloaded.
        if (notice.isHasNew()) {
            NoticeManager.clearUnread(getActivity(), 6);
            loadRecentContacts();
        }
    }

    public void refreshTopicsIfNeeded() { //topicMap 尚未加载时重新拉取
        // topicMap is set only when a topic fetch succeeds, so this retries only until the first
        // success, once the view exists and no load is pending.
        if (topicMap == null && viewPager != null && !isTopicLoading) {
            LogUtils.printLong("MsgFragment", "拉取主题数据");
            loadRecentContacts();
        }
    }

    /**
     * Keyed by facc_id and replaced as a whole on each successful fetch; with duplicate ids, the
     * last topic in the list wins.
     */
    private Map<String, UserTopic> topicMap;
    public boolean isTopicLoading = false;

    /**
     * Needs IM logged in and no topic fetch in flight. Steps: clear the five lists, fetch topics
     * for the IM account stored in SpUtils, map them by facc_id, query recent contacts, tag each
     * contact with its topic, write the contact back with updateRecent, then fill the pages.
     * isTopicLoading resets only when the contact query returns, so no other load can start while
     * that query is pending.
     */
    public void loadRecentContacts() {
        // The guard also blocks a second load while the first one's contact query is still
        // pending.
        if (!ImHelper.getInstace().hasLogined() || isTopicLoading == true) {
            return;
        }
        isTopicLoading = true;
        // The lists are emptied at once, but the pages receive new content only after both network
        // calls succeed.
        allContacts.clear();
        demandContacts.clear();
        quoteContacts.clear();
        postContacts.clear();
        enquiryContacts.clear();
        // Topics are fetched for the IM account stored in SpUtils, not for the account in
        // UserInfoManager.
        TopicHelper.loadTopics(getActivity(), SpUtils.getString(getActivity(), ExtraKeys.loginUserImAccount), new TopicHelper.TopicCallback() {
            @Override
            public void onLoadSuccess(List<UserTopic> topicList) {
                topicMap = new HashMap<>();
                for (UserTopic userTopic : topicList) {
                    topicMap.put(userTopic.facc_id, userTopic);
                }
                NIMClient.getService(MsgService.class).queryRecentContacts()
                        .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                            @Override
                            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                                // The flag is reset before the result is checked, so a failed
                                // query still lets later loads start.
                                isTopicLoading = false;
                                // recents参数即为最近联系人列表（最近会话列表）
                                if (code != 200 || recents == null) {
                                    return;
                                }
                                List<RecentContact> listWithoutGroup = MsgUnreadHelper.filterChatContacts(recents);

                                for (int i = 0; i < listWithoutGroup.size(); i++) {
                                    Map<String, Object> map = listWithoutGroup.get(i).getExtension();
                                    if (map == null) {
                                        map = new HashMap<>();
                                    }
                                    // A contact's id is matched against the topic's facc_id.
                                    UserTopic topic = topicMap.get(listWithoutGroup.get(i).getContactId());
                                    if (topic != null) {
                                        map.put("topic", topic.topic);
                                        map.put("topic_color", topic.topic_color);
                                        // These three keys are what the observer later reads to
                                        // route updates to the right page.
                                        map.put("topic_type", topic.topic_type);
                                        if ("demand".equals(topic.topic_type)) {
                                            demandContacts.add(listWithoutGroup.get(i));
                                        } else if ("quote".equals(topic.topic_type)) {
                                            quoteContacts.add(listWithoutGroup.get(i));
                                        } else if ("post".equals(topic.topic_type)) {
                                            postContacts.add(listWithoutGroup.get(i));
                                        } else if ("enquiry".equals(topic.topic_type)) {
                                            // A topic whose type is none of the four keeps its
                                            // topic fields but is added to no typed list, so it
                                            // appears only on the all page.
                                            enquiryContacts.add(listWithoutGroup.get(i));
                                        }
                                    } else {
                                        // Without a topic, every extension key is removed, not
                                        // only the topic keys, so fields left from an earlier load
                                        // cannot misroute the contact.
                                        map.clear();
                                    }
                                    // updateRecent saves the changed extension in the SDK, so
                                    // later observer events carry the topic fields.
                                    listWithoutGroup.get(i).setExtension(map);
                                    //更新
                                    NIMClient.getService(MsgService.class).updateRecent(listWithoutGroup.get(i));
                                }
                                // The all list gets every processed contact, including those also
                                // placed in a typed list.
                                allContacts.addAll(listWithoutGroup);
                                // The catch keeps an exception from a page from escaping the SDK
                                // callback; it is only printed, and pages after the failing one
                                // are skipped.
                                try {
                                    allFragment.onContactAdd(allContacts);
                                    demandFragment.onContactAdd(demandContacts);
                                    quoteFragment.onContactAdd(quoteContacts);
                                    enquiryFragment.onContactAdd(enquiryContacts);
                                    postFragment.onContactAdd(postContacts);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        });
            }

            @Override
            public void onLoadFailed(ApiException apiException) {
                LogUtils.printLong("MsgFragment", apiException.getError().getMessage());
                isTopicLoading = false;
            }
        });

    }

    /**
     * Unlike loadRecentContacts, this query has no loading flag, so it can run alongside a pending
     * load; it fills only the all page and then calls notifyMe.
     */
    private void queryRecentContacts() {
        if (!ImHelper.getInstace().hasLogined()) {
            return;
        }
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        // recents参数即为最近联系人列表（最近会话列表）
                        if (code != 200 || recents == null) {
                            return;
                        }
                        List<RecentContact> listWithoutGroup = MsgUnreadHelper.filterChatContacts(recents);
                        try {
                            allFragment.onContactAdd(listWithoutGroup);
                            allFragment.notifyMe();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_news_search:
                openSearch();
                break;
            case R.id.icon_address:
                Intent addressBookIntent = new Intent(getActivity(), ContactActivity.class);
                break;
            default:
                break;
        }
    }

    private void openSearch() {
        // The intent is built with the attached context but started through the hosting activity.
        Intent intent = new Intent(attachedContext, SearchContactsActivity2.class);
        getActivity().startActivity(intent);
    }

    public void onDataChanged() {
    }

    public class NewsFragReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent2) {
            String action = intent2.getAction();
            // Both actions run the plain query and then the topic load, so the all page is filled
            // once without topics and then again with them.
            if (ActionKeys.loginSuccessAction.equals(action) || ActionKeys.getUserTopicBroadcast.equals(action)) {
                queryRecentContacts();
                loadRecentContacts();
            }
        }
    }
}
