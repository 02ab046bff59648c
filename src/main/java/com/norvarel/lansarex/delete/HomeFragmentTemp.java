/*
 * Builds the home screen as one scrolling list. The header holds a two-slide banner, four shortcut
 * tiles and an embedded web page; the footer switches between an empty card and an end-of-list
 * tip. loadDemands fetches one page of demands and rebuilds the shared list, and pull-to-refresh
 * and two broadcasts reset paging and call it again. The issue tile and list rows first require a
 * stored token and a submitted flag, sending the user to login otherwise. The issue tile then
 * fetches a rule and opens the issue screen only when the two counts in it differ.
 */
package com.norvarel.lansarex.delete;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.javascript.WebJsBridge;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.issue.DemandRuleDetailData;
import com.norvarel.lansarex.net.bean.issue.GetIssueDemandRuleResponseBean;
import com.norvarel.lansarex.net.bean.issue.GetIssuedDemandResponseBean;
import com.norvarel.lansarex.net.bean.issue.IssueDemandRuleData;
import com.norvarel.lansarex.net.bean.issue.IssuedDemandDetailData;
import com.norvarel.lansarex.net.bean.issue.IssuedDemandListData;
import com.norvarel.lansarex.ui.activity.WebViewActivity;
import com.norvarel.lansarex.ui.activity.demand.DemandQuoteActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueDemandActivity;
import com.norvarel.lansarex.ui.adapter.DemandAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.custom.banner.BGABanner;
import com.norvarel.lansarex.ui.custom.bottomDialog.ShareDialog;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginCacheCleaner;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The fields below are shared state that the refresh listener, the broadcast receiver and the
 * request callbacks all read and reset, so any new entry point that reloads the list should reset
 * them the same way.
 */
public class HomeFragmentTemp extends BaseFragment implements View.OnClickListener, DemandAdapter.OnDemandClickListener {

    private SwipeRefreshLayout refreshLayout;
    private TextView allTipText;
    private LinearLayout emptyCard;

    private LinearLayout inviteLayout;
    private LinearLayout attestationLayout;
    private LinearLayout issueLayout;
    private LinearLayout quoteLayout;

    /**
     * Set just before a demand request starts and cleared by every callback of that request, so a
     * loadDemands call made while a request is pending does nothing.
     */
    private boolean isLoading = false;
    /**
     * When this is 0, the success handler clears the list before appending, so setting it to 0
     * makes the next response replace the shown demands instead of adding to them.
     */
    private int offset = 0;
    private boolean refreshFlag = true;
    /**
     * Sent as the page query parameter together with a fixed page_size of 3; refresh and both
     * handled broadcasts put it back to 1.
     */
    private int page = 1;

    private HomeFgmReceive receiver;

    /**
     * Replaced with a fresh dialog on every checkIssueRule call, and each rule callback dismisses
     * it.
     */
    private Dialog loadingDialog;
    /**
     * Two requesters keep separate listeners, so a rule check and a list load can run together
     * without one callback set replacing the other.
     */
    private HttpRequester ruleRequester;
    private HttpRequester demandRequester;
    private List<IssuedDemandDetailData> demandList;

    private View headerView;    //列表的头部
    private View footerView;    //列表的尾部，用来显示“没有更多数据”的布局
    private DemandAdapter adapter;
    private ListView listView;
    private BGABanner mBanner;

    private WebView mWebView;
    private ProgressBar mWebProgress;
    private WebSettings webSettings;

    private ShareDialog bottomDialog;
    private TextView versionText;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_home_v1, null);
        initViews(view);
        return view;
    }

    /**
     * Header and footer are added before setAdapter because on platform versions before KitKat,
     * ListView accepts header and footer views only before an adapter is set.
     */
    private void initViews(View view) {
        bottomDialog = new ShareDialog(mContext);
        versionText = (TextView) view.findViewById(R.id.versionname);
        versionText.setText(ScreenUtils.getVersionName(mContext));
        // This list is handed to the adapter below; the demand callbacks change this same list and
        // then call notifyDataSetChanged instead of giving the adapter a new one.
        demandList = new ArrayList<>();
        ruleRequester = new HttpRequester<>(mContext);
        demandRequester = new HttpRequester<>(mContext);
        loadingDialog = DialogHelper.createTipDialog(mContext, "正在获取规则中...");
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) view.findViewById(R.id.fragment_home_lv_list);
        headerView = View.inflate(mContext, R.layout.fragment_home_list_header_v1, null);
        footerView = View.inflate(mContext, R.layout.fragment_home_list_footer, null);
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        mBanner = (BGABanner) headerView.findViewById(R.id.fragment_home_banner);
        inviteLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_invite);
        attestationLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_attestation);
        issueLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_issue);
        quoteLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_quote);
        mWebView = (WebView) headerView.findViewById(R.id.fragment_home_webview);
        mWebProgress = (ProgressBar) headerView.findViewById(R.id.fragment_home_webview_pb);
        allTipText = (TextView) footerView.findViewById(R.id.fragment_home_tv_all_tip);
        emptyCard = (LinearLayout) footerView.findViewById(R.id.fragment_home_nothing_card);
        // Both footer views start hidden, and the demand callbacks choose which one to show once a
        // response or error arrives.
        allTipText.setVisibility(View.GONE);
        emptyCard.setVisibility(View.GONE);
        adapter = new DemandAdapter(mContext,demandList);

        listView.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1), getResources().getColor(R.color.srl_color2));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset to the first page with offset 0 so the response replaces the list; if a
                // load is still running, loadDemands returns at once and the spinner stays on
                // until that earlier request's callback turns it off.
                refreshLayout.setRefreshing(true);
                offset = 0;
                page = 1;
                refreshFlag = true;
                allTipText.setVisibility(View.GONE);
                emptyCard.setVisibility(View.GONE);
                loadDemands();
            }
        });

        // The spinner is switched on before the first load, and every demand callback switches it
        // off again.
        refreshLayout.setRefreshing(true);
        initBanner();
        initWebView();
        loadDemands();
        bindListeners();
        // If a receiver from an earlier initViews call is still registered, it is removed first so
        // that only one receiver reacts to each broadcast.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new HomeFgmReceive();
        /**
         * IntentFilter, 是一个有条件的符合判断的过滤器,
         * 通过条件来判断要接受的广播和发送者是谁
         */
        IntentFilter filter = new IntentFilter();
        // Only the demand-updated and login-success actions are subscribed, and the receiver
        // reloads the list for both.
        filter.addAction(ActionKeys.updateMyDemandAction);
        filter.addAction(ActionKeys.loginSuccessAction);

        // Registered on the hosting activity so broadcasts can refresh the list; onDestroy removes
        // it again.
        getActivity().registerReceiver(receiver, filter);
    }

    private void bindListeners() {
        // The fragment itself handles both row clicks (onItemClick) and tile clicks (onClick,
        // which switches on the view ID).
        adapter.setClickListener(this);

        inviteLayout.setOnClickListener(this);
        attestationLayout.setOnClickListener(this);
        issueLayout.setOnClickListener(this);
        quoteLayout.setOnClickListener(this);
    }

    private void loadDemands() {

        if (!isLoading) {
            isLoading = true;
            // For page 1 the request goes to demandCommit + "?page=1&page_size=3", parsed as
            // GetIssuedDemandResponseBean and tagged "HomeFragment".
            demandRequester.getForClass(UrlConstants.demandCommit + "?page=" + page + "&page_size=3", GetIssuedDemandResponseBean.class, "HomeFragment");
            // Whatever the outcome, every callback below clears isLoading and the spinner, so a
            // later refresh can start a new request.
            demandRequester.setListener(new HttpRequester.ResultCallback() {
                @Override
                public void success(Object result) {
                    GetIssuedDemandResponseBean bean = (GetIssuedDemandResponseBean) result;
                    handleSuccess(bean);
                }

                // Worked case: offset 0, two demands shown, three returned, so the list is
                // cleared, holds three, and the end tip replaces the empty card. If nothing is
                // returned, the empty card shows instead. A response whose data is null only
                // resets the flags and leaves the footer as it was.
                public void handleSuccess(GetIssuedDemandResponseBean bean) {
                    isLoading = false;
                    refreshLayout.setRefreshing(false);
                    IssuedDemandListData data = bean.data;
                    if (data != null) {
                        // The total count is only written to the log and plays no part in what is
                        // shown.
                        int num = data.num;
                        // 偏移量为0时清空已有列表
                        if (offset == 0) {
                            demandList.clear();
                        }
                        demandList.addAll(data.demand);
                        if (demandList.size() == 0) {
                            emptyCard.setVisibility(View.VISIBLE);
                            allTipText.setVisibility(View.GONE);
                        } else {
                            emptyCard.setVisibility(View.GONE);
                            allTipText.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                        LogUtils.printLong("HomeFragment", num + "-    -" + demandList.size() + "当前页数:" + page);
                    }
                }

                @Override
                public void errorDueToVerify(Object result) {
                    GetIssuedDemandResponseBean bean = (GetIssuedDemandResponseBean) result;
                    handleVerifyError(bean);
                }

                // Treated as an expired login: the token and login cache are cleared, the empty
                // card is shown, and the user is sent to the login screen.
                public void handleVerifyError(GetIssuedDemandResponseBean bean) {
                    isLoading = false;
                    refreshLayout.setRefreshing(false);
                    // An empty token makes the TextUtils.isEmpty checks in onClick and onItemClick
                    // treat the user as logged out.
                    SpUtils.putString(mContext, ExtraKeys.userToken, "");
                    emptyCard.setVisibility(View.VISIBLE);
                    allTipText.setVisibility(View.GONE);
                    LoginCacheCleaner.clearLoginCache(mContext);
                    LoginStatusChecker.gotoLogin(getActivity(), null);
                }

                @Override
                public void errorDueToOthers(Object result) {
                    GetIssuedDemandResponseBean bean = (GetIssuedDemandResponseBean) result;
                    handleOtherError(bean);
                }

                // Shows the server's err_msg as a toast and the empty card, but leaves the stored
                // login untouched.
                public void handleOtherError(GetIssuedDemandResponseBean bean) {
                    isLoading = false;
                    refreshLayout.setRefreshing(false);
                    LogUtils.printLong("HomeFragment", bean.err_msg);
                    ToastUtils.show(bean.err_msg);
                    emptyCard.setVisibility(View.VISIBLE);
                    allTipText.setVisibility(View.GONE);
                }

                // Handles a response that produced no usable bean: the message goes only to the
                // log, and the user sees a generic failure tip.
                @Override
                public void errorDueToNull(String errMessage) {
                    isLoading = false;
                    refreshLayout.setRefreshing(false);
                    LogUtils.printLong("HomeFragment", errMessage);
                    ToastUtils.showResource(R.string.request_netword_failure_tips2);
                    emptyCard.setVisibility(View.VISIBLE);
                    allTipText.setVisibility(View.GONE);
                }

                // Network state is checked when the failure arrives, so the user sees the offline
                // tip when there is no connection and a general request-failure tip otherwise,
                // with the exception message logged.
                @Override
                public void failure(Call call, Response response, Exception e) {
                    isLoading = false;
                    refreshLayout.setRefreshing(false);
                    if (!NetworkStateUtils.isNetworkAvailable(mContext)){
                        ToastUtils.showResource(R.string.network_exception_tip);
                    }else{
                        LogUtils.printLong("HomeFragment","请求失败"+e.getMessage());
                        ToastUtils.showResource(R.string.request_netword_failure_tips1);
                    }
                    emptyCard.setVisibility(View.VISIBLE);
                    allTipText.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Sets up the header WebView with JavaScript, DOM storage, database and app cache turned on,
     * cache-first loading, progress shown through a ProgressBar, and navigation kept on the
     * current host; then it loads a fixed page.
     */
    private void initWebView() {
        webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The bridge is exposed to page scripts as the global object named lansarex, so the loaded
        // page can call its annotated methods.
        mWebView.addJavascriptInterface(new WebJsBridge(mContext,getActivity()), "lansarex");
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 优先使用缓存，无缓存时再从网络加载
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Cache-first mode serves stored copies even if they are stale and goes to the network
        // only when nothing is cached.
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);

        // One directory, the app's internal files directory plus /webcache, serves both the
        // database path and the app cache path.
        String appCachePath = mContext.getFilesDir().getAbsolutePath() + "/webcache";

        mWebView.getSettings().setDatabasePath(appCachePath);
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Worked case: a link on the same host as the current page loads in this WebView;
                // a link to another host opens through ACTION_VIEW; if no app can handle it, the
                // exception is only logged and nothing opens.
                String host = Uri.parse(url).getHost();
                String currentUrl = view.getUrl();
                // With no current URL, currentHost is null, host.equals(null) is false, and the
                // link goes to the external branch.
                String currentHost = currentUrl == null ? null : Uri.parse(currentUrl).getHost();
                if (host != null && host.equals(currentHost)) {
                    view.loadUrl(url);
                } else {
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        LogUtils.printLong("HomeFragment", e.getMessage());
                    }
                }
                // Returning true means the WebView does not load the URL itself, so only the
                // explicit loadUrl above navigates it.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar is visible from page start until the page finishes or fails.
                mWebProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebProgress.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The error toast is shown for any failed resource request reported here, not only
                // for the main page.
                ToastUtils.show("Sorry,加载网页失败...");
                mWebProgress.setVisibility(View.GONE);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
        });
        mWebView.loadUrl("https://factory.example/static/android/factory/factory_style.html");
    }

    /**
     * The two slides both use the same placeholder drawable, and click positions 0 and 1 open the
     * same pages as the invite and attestation tiles.
     */
    private void initBanner() {
        mBanner.setAutoPlayAble(true);

        mBanner.setData(R.drawable.picture_null_icon,R.drawable.picture_null_icon);

        mBanner.setDelegate(new BGABanner.BannerItemClickListener<ImageView, String>()

        {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                if (position == 0) {
                    openInvitePage();
                } else if (position == 1) {
                    openFactoryPage();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Tiles are told apart by view ID; the invite and attestation tiles share their targets
        // with the banner slides.
        switch (view.getId()) {
            case R.id.fragment_home_ll_invite:
                openInvitePage();
                break;
            case R.id.fragment_home_ll_attestation:
                openFactoryPage();
                break;
            case R.id.fragment_home_ll_issue:
                // Issuing needs a non-empty stored token and an isSubmitKey flag of true, which
                // defaults to false when it was never stored; otherwise the user goes to login.
                if (!TextUtils.isEmpty(SpUtils.getString(mContext, ExtraKeys.userToken)) && SpUtils.getBoolean(mContext, ExtraKeys.isSubmitKey, false)) {
                    checkIssueRule();
                } else {
                    LoginStatusChecker.gotoLogin(getActivity(), null);
                }
                break;
            case R.id.fragment_home_ll_quote:
                // The quote tile only sends skipToQuoteAction; that action is not in this
                // fragment's filter, so this fragment's own receiver does not respond to it.
                sendRefreshBroadcast();
                break;
            default:
                break;
        }
    }

    /**
     * Opens WebViewActivity on the factory page with the same slide-in animation used by the other
     * screen changes here.
     */
    private void openFactoryPage() {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra(ExtraKeys.webviewUrl, "https://factory.example/static/banner/be_factory.html");
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Same as openFactoryPage but with the invite page URL, and the intent also carries
     * skipToInviteH5Action as its action.
     */
    private void openInvitePage() {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra(ExtraKeys.webviewUrl, "https://factory.example/static/banner/banner1.html");
        intent.setAction(ActionKeys.skipToInviteH5Action);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ActionKeys.skipToQuoteAction);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Shows a blocking tip dialog, requests the issue rule, and decides between a toast and the
     * issue screen based on the rule counts.
     */
    private void checkIssueRule() {
        loadingDialog = DialogHelper.createTipDialog(mContext, "正在获取规则中...");
        loadingDialog.show();
        ruleRequester.getForClass(UrlConstants.demandRuleGet, GetIssueDemandRuleResponseBean.class, "HomeFragment");
        ruleRequester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object result) {
                GetIssueDemandRuleResponseBean responseBean = (GetIssueDemandRuleResponseBean) result;
                handleSuccess(responseBean);
            }

            // Worked case: demand_commit_len 3 and released_demand_len 3 show released_demand_text
            // and stay here; 2 and 3 open the issue screen. If data is present but demand_rule is
            // null, the dialog closes and nothing else happens; if data is null, a generic failure
            // tip is shown.
            public void handleSuccess(GetIssueDemandRuleResponseBean responseBean) {
                loadingDialog.dismiss();
                IssueDemandRuleData data = responseBean.data;
                if (data != null) {
                    DemandRuleDetailData rule = data.demand_rule;
                    if (rule != null) {
                        if (rule.demand_commit_len == rule.released_demand_len) {
                            ToastUtils.show(rule.released_demand_text);
                        } else {
                            openIssueDemand(data);
                        }
                    }
                } else {
                    ToastUtils.showResource(R.string.request_netword_failure_tips2);
                }
            }

            @Override
            public void errorDueToVerify(Object result) {
                GetIssueDemandRuleResponseBean responseBean = (GetIssueDemandRuleResponseBean) result;
                handleVerifyError(responseBean);
            }

            // Sends the user to login and shows err_msg, but unlike the demand-list handler it
            // does not clear the stored token.
            public void handleVerifyError(GetIssueDemandRuleResponseBean responseBean) {
                loadingDialog.dismiss();
                LoginStatusChecker.gotoLogin(getActivity(), null);
                ToastUtils.show(responseBean.err_msg);
            }

            @Override
            public void errorDueToOthers(Object result) {
                GetIssueDemandRuleResponseBean responseBean = (GetIssueDemandRuleResponseBean) result;
                handleOtherError(responseBean);
            }

            public void handleOtherError(GetIssueDemandRuleResponseBean responseBean) {
                loadingDialog.dismiss();
                ToastUtils.show(responseBean.err_msg);
            }

            @Override
            public void errorDueToNull(String errMessage) {
                loadingDialog.dismiss();
                LogUtils.printLong("HomeFragment", errMessage);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // Every rule callback dismisses the dialog first, so it never stays open after a
                // response or failure.
                loadingDialog.dismiss();
                ToastUtils.showResource(R.string.request_netword_failure_tips1);
                LogUtils.printLong("HomeFragment", e.getMessage());
            }
        });
    }

    /**
     * The whole rule data goes in as an intent extra, which putExtra accepts only as a
     * Serializable or Parcelable object.
     */
    private void openIssueDemand(IssueDemandRuleData data) {
        Intent intent = new Intent(mContext, IssueDemandActivity.class);
        intent.putExtra(ExtraKeys.issueDemandRuleKey, data);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onItemClick(int index, IssuedDemandDetailData demand) {
        // Same login and submit check as the issue tile; on success the quote screen receives only
        // the demand's id.
        if (!TextUtils.isEmpty(SpUtils.getString(mContext, ExtraKeys.userToken)) && SpUtils.getBoolean(mContext, ExtraKeys.isSubmitKey, false)) {
            Intent intent = new Intent(mContext, DemandQuoteActivity.class);
            intent.putExtra(ExtraKeys.demandIdKey, demand.id);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            LoginStatusChecker.gotoLogin(getActivity(), null);
        }
    }

    /**
     * 接收广播
     */
    public class HomeFgmReceive extends BroadcastReceiver {
        /**
         * Both handled actions run the same reset as pull-to-refresh (first page, offset 0, footer
         * hidden, spinner on) and then reload, so the list matches the changed demands or the new
         * login.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ActionKeys.updateMyDemandAction.equals(action)) {
                refreshLayout.setRefreshing(true);
                offset = 0;
                page = 1;
                refreshFlag = true;
                allTipText.setVisibility(View.GONE);
                emptyCard.setVisibility(View.GONE);
                loadDemands();
            } else if (ActionKeys.loginSuccessAction.equals(action)) {
                refreshLayout.setRefreshing(true);
                offset = 0;
                page = 1;
                refreshFlag = true;
                allTipText.setVisibility(View.GONE);
                emptyCard.setVisibility(View.GONE);
                loadDemands();
            } else if (ActionKeys.loginOutAction.equals(action)) {

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //unregister broadcast receiver.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
