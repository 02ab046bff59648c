/*
 * Builds the home screen: a pull-to-refresh list of demands whose header holds a banner, four
 * shortcut tiles and an embedded web page, and whose footer shows either an end tip or an empty
 * card. Setup happens once in initViews, which adds the header and footer, starts the first demand
 * load and registers a broadcast receiver. A swipe refresh and each of the two refresh broadcasts
 * reset the paging fields and call loadDemands again. The isLoading flag is shared by all these
 * paths and stops a second request from starting while one is in flight. Actions that need an
 * account check the stored token and login flag first, and open login when either check fails.
 */
package com.norvarel.lansarex.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ActivityNotFoundException;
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
import com.norvarel.lansarex.activity.DemandQuoteActivity;
import com.norvarel.lansarex.activity.IssueDemandActivity;
import com.norvarel.lansarex.activity.WebViewActivity;
import com.norvarel.lansarex.adapter.DemandAdapter;
import com.norvarel.lansarex.adapter.DemandAdapter.OnQuoteClickListener;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.net.JsBridge;
import com.norvarel.lansarex.base.BaseFragment;
import com.norvarel.lansarex.bean.issue.DemandListData;
import com.norvarel.lansarex.bean.issue.DemandListResponseBean;
import com.norvarel.lansarex.bean.issue.Demand;
import com.norvarel.lansarex.bean.issue.DemandRuleDetailData;
import com.norvarel.lansarex.bean.issue.GetIssueDemandRuleResponseBean;
import com.norvarel.lansarex.bean.issue.IssueDemandRuleData;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.lansarex.util.ScreenUtils;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.util.AccountUtils;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.PrefUtil;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.LoginUtils;
import com.norvarel.lansarex.view.dialog.ShareDialog;
import com.norvarel.lansarex.view.banner.BGABanner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 首页的Fragment
 */
public class HomeFragmentTemp extends BaseFragment implements View.OnClickListener, OnQuoteClickListener {

    private LinearLayout inviteLayout, attestationLayout, issueLayout, quoteLayout, emptyView;
    private ListView listView;
    private ProgressBar progressBar;
    private WebView webView;
    private WebSettings webSettings;
    private TextView versionText;
    private ShareDialog loadingView;


    private View headerView, footerView;
    private BGABanner banner;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * footerTipView and emptyView both live in the list footer. After a load only one of them is
     * visible; both are hidden while a refresh starts.
     */
    private TextView footerTipView;

    /**
     * Each request object is created once and reused: every call to prepare sets the URL and
     * response type again before execute sends it.
     */
    private HttpRequest ruleRequest, demandRequest;
    /**
     * Shown only while the issue-rule request runs; every callback of that request dismisses it.
     */
    private Dialog loadingDialog;
    private List<Demand> demandList;
    private DemandAdapter demandAdapter;

    /**
     * Set when loadDemands sends a request and cleared in each of its five callbacks. A refresh
     * that fires while a request is in flight is therefore dropped, not queued.
     */
    private boolean isLoading = false;
    private boolean resetFlag = true;
    /**
     * With offset 0, onSuccess clears the list before adding rows, so the new page replaces the
     * old one. page is sent as the page query parameter with a fixed page size of 3. Every refresh
     * path resets these to 0 and 1.
     */
    private int offset = 0, page = 1;

    private HomeFgmReceive receiver;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and runs all wiring in initViews before the view is handed back to
        // BaseFragment.
        View view = View.inflate(context, R.layout.fragment_home_v1, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        loadingView = new ShareDialog(context);
        versionText= (TextView) view.findViewById(R.id.versionname);
        versionText.setText(ScreenUtils.getVersionName(context));
        // The adapter keeps this same list instance. The clear and addAll calls in loadDemands,
        // followed by notifyDataSetChanged, therefore update the rows in place.
        demandList = new ArrayList<>();
        ruleRequest = new HttpRequest<GetIssueDemandRuleResponseBean>(context);
        demandRequest = new HttpRequest<DemandListResponseBean>(context);

        loadingDialog = DialogUtils.createLoadingDialog(context, "正在获取规则中...");

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        listView = (ListView) view.findViewById(R.id.fragment_home_lv_list);
        headerView = View.inflate(context, R.layout.fragment_home_list_header_v1, null);
        footerView = View.inflate(context, R.layout.fragment_home_list_footer, null);
        // Header and footer are added before setAdapter below, the order older ListView versions
        // require. The header also takes list position 0, ahead of the demand rows.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

        banner = (BGABanner) headerView.findViewById(R.id.fragment_home_banner);

        inviteLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_invite);
        attestationLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_attestation);
        issueLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_issue);
        quoteLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_quote);


        webView = (WebView) headerView.findViewById(R.id.fragment_home_webview);
        progressBar = (ProgressBar) headerView.findViewById(R.id.fragment_home_webview_pb);

        footerTipView = (TextView) footerView.findViewById(R.id.fragment_home_tv_all_tip);
        emptyView = (LinearLayout) footerView.findViewById(R.id.fragment_home_nothing_card);

        // Both footer states start hidden until the first load finishes and picks one of them.
        footerTipView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        demandAdapter = new DemandAdapter(context, demandList);
        listView.setAdapter(demandAdapter);

        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.srl_color1), getResources().getColor(R.color.srl_color2));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(true);
                // Going back to the first page makes the success callback drop the old rows
                // instead of appending to them. HomeFgmReceive repeats the same reset.
                offset = 0;
                page = 1;
                resetFlag = true;

                footerTipView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);

                loadDemands();
            }
        });
        // Shows the spinner for the first load started below; every load callback turns it off
        // again.
        swipeRefresh.setRefreshing(true);

        initBanner();
        initWebView();


        // The first page is requested before the listeners and receiver are set up; the results
        // arrive later through the callbacks.
        loadDemands();

        bindListeners();

        // Registered on the hosting activity so that broadcasts sent from elsewhere can reload the
        // list; onDestroy removes it.
        receiver = new HomeFgmReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.ACTION_REFRESH_DEMANDS);
        filter.addAction(BroadcastActions.ACTION_RELOAD_HOME);
        getActivity().registerReceiver(receiver, filter);
    }

    private void bindListeners() {
        demandAdapter.setOnQuoteClickListener(this);

        inviteLayout.setOnClickListener(this);
        attestationLayout.setOnClickListener(this);
        issueLayout.setOnClickListener(this);
        quoteLayout.setOnClickListener(this);
    }

    private void loadDemands() {
        if (!isLoading) {
            isLoading = true;

            // A fresh load builds, for example, DEMAND_LIST?page=1&page_size=3.
            demandRequest.prepare(ApiUrls.DEMAND_LIST + "?page=" + page + "&page_size=3", DemandListResponseBean.class, "HomeFragment");

            demandRequest.execute(new HttpRequest.RequestCallback<DemandListResponseBean>() {
                @Override
                public void onSuccess(DemandListResponseBean response) {
                    // Every callback first clears isLoading and stops the spinner, so the next
                    // refresh can run whatever the outcome.
                    isLoading = false;
                    swipeRefresh.setRefreshing(false);

                    DemandListData data = response.data;
                    // When the response has no data, the list, adapter and footer are left as they
                    // were.
                    if (data != null) {
                        int num = data.num;
                        // At offset 0, for example after a swipe refresh, the cached rows are
                        // dropped so the page replaces them; otherwise the page is appended.
                        if (offset == 0) {
                            demandList.clear(); // 如果是第一次，清除缓存数据
                        }

                        demandList.addAll(data.demand);

                        // The check runs on the merged list: no rows shows the empty card, and any
                        // rows show the end tip instead.
                        if (demandList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            footerTipView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            footerTipView.setVisibility(View.VISIBLE);
                        }

                        demandAdapter.notifyDataSetChanged();

                        // num from the response is only logged here, together with the list size
                        // and the current page.
                        LogUtil2.info("HomeFragment", num + "-    -" + demandList.size() + "当前页数:" + page);
                    }
                }

                @Override
                public void onExpired(DemandListResponseBean response) {
                    isLoading = false;
                    swipeRefresh.setRefreshing(false);
                    // The token rejected by the server is wiped and the account cleared before
                    // login opens. Later token checks in onClick and onQuoteClick then fail and
                    // lead to login too.
                    PrefUtil.putString(context, Constants.KEY_TOKEN, "");
                    emptyView.setVisibility(View.VISIBLE);
                    footerTipView.setVisibility(View.GONE);
                    AccountUtils.clear(context);
                    LoginUtils.toLogin(getActivity(), null);
                }

                @Override
                public void onFailure(DemandListResponseBean response) {
                    isLoading = false;
                    swipeRefresh.setRefreshing(false);
                    // Shows the server's own message and the empty card; rows already in the list
                    // stay in the adapter.
                    LogUtil2.info("HomeFragment", response.err_msg);
                    ToastUtils.show(response.err_msg);
                    emptyView.setVisibility(View.VISIBLE);
                    footerTipView.setVisibility(View.GONE);
                }

                @Override
                public void onError(String errMsg) {
                    isLoading = false;
                    swipeRefresh.setRefreshing(false);
                    LogUtil2.info("HomeFragment", errMsg);
                    ToastUtils.show(R.string.request_netword_failure_tips2);
                    emptyView.setVisibility(View.VISIBLE);
                    footerTipView.setVisibility(View.GONE);
                }

                @Override
                public void onNetworkError(Call call, Response response, Exception e) {
                    isLoading = false;
                    swipeRefresh.setRefreshing(false);

                    // Connectivity is checked afterwards only to pick the message: with no
                    // connection the offline tip is shown, otherwise the failure is logged and a
                    // generic failure tip is shown.
                    if (!NetworkUtils.isConnected(context)) {
                        ToastUtils.show(R.string.network_exception_tip);
                    } else {
                        LogUtil2.info("HomeFragment", "请求失败" + e.getMessage());
                        ToastUtils.show(R.string.request_netword_failure_tips1);
                    }

                    emptyView.setVisibility(View.VISIBLE);
                    footerTipView.setVisibility(View.GONE);
                }
            });
        }
    }

    private void initWebView() {
        webSettings = webView.getSettings();
        // JavaScript is enabled so the page can call the JsBridge object, which it sees under the
        // name lansarex.
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(context, getActivity()), "lansarex");

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Cached copies are used whenever present, even stale ones; the network is used only when
        // the cache has no copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);

        // The database and the app cache share one directory under the app's private files folder.
        String dir = context.getFilesDir().getAbsolutePath() + "/webcache";
        webView.getSettings().setDatabasePath(dir);
        webView.getSettings().setAppCachePath(dir);
        webView.getSettings().setAppCacheEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to factory.example stay in this WebView, loaded explicitly through
                // loadUrl. Links to any other host go to the system through ACTION_VIEW. Both
                // branches return true, so the WebView does not follow the link by itself.
                Uri uri = Uri.parse(url);
                if ("factory.example".equals(uri.getHost())) {
                    view.loadUrl(url);
                    return true;
                }
                // 其他站点的链接交给外部浏览器打开
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    LogUtil2.info("HomeFragment", "无法打开链接: " + url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar stays visible from page start until onPageFinished or
                // onReceivedError hides it.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Shows a toast and hides the progress bar when the WebView reports a load error.
                ToastUtils.show("Sorry,加载网页失败...");
                progressBar.setVisibility(View.GONE);

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });
        // Loaded once during setup; with the cache mode set above, it may be served from the
        // cache.
        webView.loadUrl("https://factory.example/static/android/factory_app/factory_style.html");
    }

    private void initBanner() {
        banner.setAutoPlayAble(true);
        banner.setData(R.drawable.picture_null_icon, R.drawable.picture_null_icon);
        banner.setDelegate(new BGABanner.c<ImageView, String>() {
            @Override
            public void a(BGABanner banner, ImageView itemView, String model, int position) {
                // Position 0 opens the invite page and position 1 the factory-certification page;
                // any other position does nothing.
                switch (position) {
                    case 0: // 邀请有奖
                        openInvitePage();
                        break;
                    case 1: // 认证可以帮生产
                        openBeFactory();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_home_ll_invite: // 邀请有奖
                openInvitePage();
                break;
            case R.id.fragment_home_ll_attestation: // 认证可以帮生产
                openBeFactory();
                break;
            case R.id.fragment_home_ll_issue: // 发布需求
                // Issuing a demand needs both a non-empty stored token and a true login flag; if
                // either fails, login opens and no rule request is sent.
                if (!TextUtils.isEmpty(PrefUtil.getString(context, Constants.KEY_TOKEN)) && (PrefUtil.getBoolean(context, Constants.KEY_LOGIN_STATE, false))) {
                    requestIssueRule();
                } else {
                    LoginUtils.toLogin(getActivity(), null);
                }
                break;
            case R.id.fragment_home_ll_quote: // 发布询价
                // This fragment only broadcasts ACTION_SWITCH_TO_QUOTE; the tab switch is left to
                // whatever receives it.
                sendQuoteBroadcast();
                break;
            default:
                break;
        }
    }

    /**
     * 认证可以帮生产
     */
    private void openBeFactory() {
        Intent intent = new Intent(context, WebViewActivity.class);
        // Opens WebViewActivity with this page URL and a slide-in transition, the same as the
        // invite page apart from the action.
        intent.putExtra(Constants.EXTRA_URL, "http://factory.example/static/banner_three/be_factory.html");
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    /**
     * 邀请有奖
     */
    private void openInvitePage() {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(Constants.EXTRA_URL, "http://factory.example/static/banner_three/banner1.html");
        // Unlike openBeFactory, this intent also carries ACTION_INVITE as its action.
        intent.setAction(BroadcastActions.ACTION_INVITE);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    /**
     * 发送报价Fragment切换的广播
     */
    private void sendQuoteBroadcast() {
        Intent intent = new Intent();
        intent.setAction(BroadcastActions.ACTION_SWITCH_TO_QUOTE);
        // Sent through the activity as an intent that has only an action and no extras.
        getActivity().sendBroadcast(intent);
    }

    /**
     * 请求发布需求的规则
     */
    private void requestIssueRule() {

        // A new dialog is built for each request and shown before the request starts; every
        // callback dismisses it.
        loadingDialog = DialogUtils.createLoadingDialog(context, "正在获取规则中...");
        loadingDialog.show();

        ruleRequest.prepare(ApiUrls.ISSUE_DEMAND_RULE, GetIssueDemandRuleResponseBean.class, "HomeFragment");

        ruleRequest.execute(new HttpRequest.RequestCallback<GetIssueDemandRuleResponseBean>() {
            @Override
            public void onSuccess(GetIssueDemandRuleResponseBean response) {
                loadingDialog.dismiss();

                IssueDemandRuleData data = response.data;
                if (data != null) {
                    DemandRuleDetailData demandRule = data.demand_rule;
                    if (demandRule != null) {
                        int commitLen = demandRule.demand_commit_len;
                        int releasedNum = demandRule.released_demand_len;
                        // If the committed count equals the released count, for example 3 and 3,
                        // the server's released_demand_text is shown and no form opens. Any other
                        // pair opens the issue screen. If demand_rule is null, nothing is shown
                        // beyond the dismissed dialog.
                        if (commitLen == releasedNum) { // 判断已发布需求数量是否合法
                            ToastUtils.show(demandRule.released_demand_text);
                        } else {
                            openIssueDemand(data);
                        }
                    }
                } else {
                    // Reached only when the response has no data.
                    ToastUtils.show(R.string.request_netword_failure_tips2);
                }
            }

            @Override
            public void onExpired(GetIssueDemandRuleResponseBean response) {
                loadingDialog.dismiss();
                // Unlike the expiry handler in loadDemands, this one opens login without clearing
                // the stored token or account.
                LoginUtils.toLogin(getActivity(), null);
                ToastUtils.show(response.err_msg);
            }

            @Override
            public void onFailure(GetIssueDemandRuleResponseBean response) {
                loadingDialog.dismiss();
                ToastUtils.show(response.err_msg);
            }

            @Override
            public void onError(String errMsg) {
                loadingDialog.dismiss();
                LogUtil2.info("HomeFragment", errMsg);
                ToastUtils.show(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onNetworkError(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                ToastUtils.show(R.string.request_netword_failure_tips1);
                LogUtil2.info("HomeFragment", e.getMessage());
            }
        });
    }

    private void openIssueDemand(IssueDemandRuleData data) {
        Intent intent = new Intent(context, IssueDemandActivity.class);
        // The whole fetched rule object is passed as an extra; putExtra accepts it only because
        // IssueDemandRuleData is Serializable or Parcelable.
        intent.putExtra(Constants.EXTRA_ISSUE_RULE_DATA, data);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 需求item中的去询价点击事件
     */
    @Override
    public void onQuoteClick(int position, Demand demand) {
        // Uses the same login check as the issue tile; only the demand's id goes to
        // DemandQuoteActivity.
        if (!TextUtils.isEmpty(PrefUtil.getString(context, Constants.KEY_TOKEN)) && (PrefUtil.getBoolean(context, Constants.KEY_LOGIN_STATE, false))) {
            Intent intent = new Intent(context, DemandQuoteActivity.class);
            intent.putExtra(Constants.EXTRA_DEMAND_ID, demand.id);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            LoginUtils.toLogin(getActivity(), null);
        }
    }

    /**
     * Both handled actions run the same reset as a swipe refresh: spinner on, paging back to the
     * first page, footer states hidden, then loadDemands. The isLoading check inside loadDemands
     * still drops the reload if a request is already running.
     */
    public class HomeFgmReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadcastActions.ACTION_REFRESH_DEMANDS.equals(action)) {
                swipeRefresh.setRefreshing(true);
                offset = 0;
                page = 1;
                resetFlag = true;

                footerTipView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);

                loadDemands();
            } else if (BroadcastActions.ACTION_RELOAD_HOME.equals(action)) {
                swipeRefresh.setRefreshing(true);
                offset = 0;
                page = 1;
                resetFlag = true;

                footerTipView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);

                loadDemands();
            } else if (BroadcastActions.ACTION_HOME_NOTICE.equals(action)) {

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver field is set to null after unregistering, so a later pass through this code
        // will not unregister the same receiver again.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
