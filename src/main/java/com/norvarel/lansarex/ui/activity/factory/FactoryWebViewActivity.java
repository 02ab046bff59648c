/*
 * Shows a web page in a WebView under one of two title-bar layouts, picked by the launching
 * intent's action. It adds native features around the page: an area filter for the factory list,
 * sharing to WeChat or to in-app contacts, and image upload from the camera or gallery. Static
 * builders append account, user, version and bar-height query parameters before launch. onCreate
 * reads the extras, builds the views, then configures the WebView and loads it with custom
 * headers. Public setters store share data and post a message that reveals the share buttons. The
 * fields url, currentUrl and action are shared by the back handling, the page-finished visibility
 * rules and the broadcast receiver.
 */
package com.norvarel.lansarex.ui.activity.factory;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.javascript.FactoryJsInterface;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.FactoryShareBean;
import com.norvarel.lansarex.net.bean.ProductInfo;
import com.norvarel.lansarex.net.bean.ProductInfoBean;
import com.norvarel.lansarex.net.bean.factory.FactoryAreaDetailData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.search.SearchFactoryActivity;
import com.norvarel.lansarex.ui.adapter.FactoryAreaAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.bottomDialog.ShareDialog;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ShareUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as the click listener for its own controls, as the share-platform listener that toasts each
 * outcome, and as the share dialog listener used for the generic WeChat share.
 */
public class FactoryWebViewActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, ShareDialog.ShareListener {
    /**
     * Views whose names start with noStatus belong to the overlay layout used with the no-status
     * action; the rest belong to the normal layout. Only one of the two content groups is visible
     * at a time.
     */
    private View statusView, noStatusStatusView, noStatusLine;
    private RelativeLayout noStatusTitleBar;
    private ImageView backButton, shareButton, noStatusBackButton, noStatusShareButton;
    private TextView titleView, noStatusTitleView,
            areaView;
    private WebView webView;
    private LinearLayout failureTipLayout,
            loadingLayout,
            normalWebContent, noStatusWebContent, searchContentLayout,searchLayout;
    private ProgressBar progressBar, noStatusProgressBar;
    private WebSettings webSettings;

    /**
     * url is the first address loaded and never changes afterwards. Back handling, the same-origin
     * test and the area filter all derive from it, while currentUrl tracks the page that last
     * finished loading.
     */
    private String url,
            pageTitle,
            shareUrl,
            currentUrl,
            shareTitle,
            action,
            token;

    /**
     * Taken from the factory classify extra, 0 when absent, and sent to both the region request
     * and the search screen.
     */
    private int styleId;
    private boolean showShareIcon;
    /**
     * Pending WebView file-chooser callbacks. Each one is cleared after it receives a value, so
     * the next chooser request starts fresh.
     */
    private ValueCallback<Uri> fileUploadCallback;
    private ValueCallback<Uri[]> fileUploadCallbacks;
    /**
     * File URI the camera is told to write to. It is returned when a successful capture result
     * carries no data.
     */
    private Uri cameraImageUri;

    /**
     * Extra HTTP headers, sent with the first load and with area-filter loads.
     */
    private Map<String, String> headers;
    private ActionReceiver receiver;

    /**
     * Area choices for the popup. Index 0 is always the "any area" entry with id 0, which both
     * initViews and the region callback insert before anything else.
     */
    private List<FactoryAreaDetailData> areaList;
    private FactoryAreaAdapter areaAdapter;
    /**
     * Built on the first tap on the area label and reused on later taps.
     */
    private PopupWindow areaPopup;

    /**
     * Share state filled by the setters at the end of the class. showShareDialog uses shareInfo
     * first, then productInfo, then factoryShareBean, then fixed defaults.
     */
    private boolean hasProductShare = false;
    private ShareInfo shareInfo;
    private ProductInfoBean productInfo;
    private String shareSource;
    private FactoryShareBean factoryShareBean;
    /**
     * Link shared by the product, factory and default share branches; set by setProductShareInfo
     * and setFactoryShareInfo.
     */
    public String shareLink;

    /**
     * Created while the activity is constructed, so it runs on that thread's looper. Setters that
     * post message 1 therefore get the share buttons shown on that thread, whichever thread called
     * them.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    shareButton.setVisibility(View.VISIBLE);
                    noStatusShareButton.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * Logged-in user id read from preferences, 0 when absent. It is placed in the link of the
     * generic WeChat share.
     */
    private int userId;

    /**
     * Plain holder for a share supplied through setShareInfo. When present, it takes priority over
     * every other share source.
     */
    public static class ShareInfo {
        public String title;
        public String desc;
        public String imageUrl;
        public String shareUrl;

        public ShareInfo(String title, String desc, String imageUrl, String shareUrl) {
            this.title = title;
            this.desc = desc;
            this.imageUrl = imageUrl;
            this.shareUrl = shareUrl;
        }
    }
    /**
     * Launches the page with the url as given, with no query parameters appended, plus the product
     * id, which initWebView sends as a header when it is above 0. No action is set, so the normal
     * layout is shown without the area filter.
     */
    public static void start(Context context,String url,int productId) {
        Intent intent = new Intent(context, FactoryWebViewActivity.class);
        intent.putExtra(ExtraKeys.webviewUrl, url);
        intent.putExtra(ExtraKeys.productId,productId);
        // The slide transition is applied only when the context is an Activity, because
        // overridePendingTransition exists only there.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Opens the url in the page without a status title bar, appending the account, version and bar height parameters.
     */
    public static void openUrl(Context context, String url) {


        Intent intent = new Intent(context, FactoryWebViewActivity.class);
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("?")) {
                url += "?";
            }
            if (!url.contains("acc_id=")) {
                if(UserInfoManager.isLoggedIn()){
                    String suchar = "&";
                    if (url.contains(suchar) || url.contains("=")) {
                        url += "&";
                    }
                    url += "acc_id=" + UserInfoManager.getUserInfo().acc_info.acc_id;
                }
            }
            if (!url.contains("user_id=")) {
                if(UserInfoManager.isLoggedIn()){
                    String suchar = "&";
                    if (url.contains(suchar) || url.contains("=")) {
                        url += "&";
                    }
                    url += "user_id=" + UserInfoManager.getUserId();
                }
            }
            if(!url.contains("app_and=")){
                String suchar = "&";
                if (url.contains(suchar) || url.contains("=")) {
                    url += "&";
                }
                url += "app_and=" + ScreenUtils.getVersionName(context);
            }
            if (!url.contains("nav_px=")) {
                String suchar = "&";
                if (url.contains(suchar) || url.contains("=")) {
                    url += "&";
                }
                // The status bar height in pixels is converted to dp and 48 is added, e.g. 24 + 48
                // = 72.
                url += "nav_px=" + (ScreenUtils.px2dp(context, ScreenUtils.getStatusBarHeight(context)) + 48);
            }
        }
        // The no-status action selects the overlay title bar. The isUrl flag makes finish() open
        // the main screen as this page closes.
        String action = ActionKeys.skipToNoStatusWebviewAction;
        intent.putExtra(ExtraKeys.webviewUrl, url);
        intent.setAction(action);
        intent.putExtra("isUrl",true);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Pages opened through openUrl carry isUrl, so closing them starts the main activity just
        // before this one finishes.
        Intent intent = getIntent();
        if(intent != null && intent.getBooleanExtra("isUrl",false)){
            startActivity(new Intent(this, MainActivityTemp.class));
        }
        super.finish();
    }

    /**
     * Builds, but does not start, an intent that follows the same query parameter rules as
     * openUrl, plus the caller's action and share url. The action decides the layout and the
     * area-filter behaviour in onCreate.
     */
    public static Intent createIntent(Context context, String url, String shareUrl, String action) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("?")) {
                url += "?";
            }
            if (!url.contains("acc_id=")) {
                if(UserInfoManager.isLoggedIn()){
                    String suchar = "&";
                    if (url.contains(suchar) || url.contains("=")) {
                        url += "&";
                    }
                    url += "acc_id=" + UserInfoManager.getUserInfo().acc_info.acc_id;
                }
            }
            if (!url.contains("user_id=")) {
                if(UserInfoManager.isLoggedIn()){
                    String suchar = "&";
                    if (url.contains(suchar) || url.contains("=")) {
                        url += "&";
                    }
                    url += "user_id=" + UserInfoManager.getUserId();
                }
            }
            if(!url.contains("app_and=")){
                String suchar = "&";
                if (url.contains(suchar) || url.contains("=")) {
                    url += "&";
                }
                url += "app_and=" + ScreenUtils.getVersionName(context);
            }
            if (!url.contains("nav_px=")) {
                String suchar = "&";
                if (url.contains(suchar) || url.contains("=")) {
                    url += "&";
                }
                url += "nav_px=" + (ScreenUtils.px2dp(context, ScreenUtils.getStatusBarHeight(context)) + 48);
            }
        }
        Intent intent = new Intent(context, FactoryWebViewActivity.class);
        intent.setAction(action);
        intent.putExtra(ExtraKeys.webviewUrl, url);
        intent.putExtra(ExtraKeys.shareUrl, shareUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Transparent status bar with content drawn behind it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, layout-fullscreen flags let content draw under a transparent
            // status bar, and the status views sized in initViews fill that space. KitKat only
            // gets a translucent bar.
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_factory_webview);
        Intent intent = getIntent();
        // Missing extras fall back to a null url, style id 0 and a hidden share icon. The action
        // decides which layout is shown.
        this.url = intent.getStringExtra(ExtraKeys.webviewUrl);
        this.shareUrl = intent.getStringExtra(ExtraKeys.shareUrl);
        this.styleId = intent.getIntExtra(ExtraKeys.factoryClassifyId, 0);
        this.showShareIcon = intent.getBooleanExtra(ExtraKeys.showShareIconKey, false);
        this.action = intent.getAction();
        this.userId = SpUtils.getInt(FactoryWebViewActivity.this, ExtraKeys.loginUserId, 0);
        this.token = SpUtils.getString(this, ExtraKeys.loginUserImAccount);

        // initViews must run first. It finds every view and creates areaList, and the icon setup
        // below, the region callback and initWebView all use those.
        initViews();
        if (ActionKeys.skipToNoStatusWebviewAction.equals(action)) {
            // For the no-status layout, the hex color extra picks dark icons when it is '#333333'
            // and white icons for anything else, including a missing extra.
            String hexColor = intent.getStringExtra(ExtraKeys.hexColor);

            if ("#333333".equals(hexColor)) {
                noStatusBackButton.setImageResource(R.drawable.main_back_icon);
                noStatusShareButton.setImageResource(R.drawable.share_icon);
            } else {
                noStatusBackButton.setImageResource(R.drawable.back_icon);
                noStatusShareButton.setImageResource(R.drawable.share_icon_white);
            }
            LogUtils.printLong("FactoryWebViewActivity", "所要跳转的链接: " + url + " ---- SystemUtil.getStatusBarHeight(this): " + ScreenUtils.getStatusBarHeight(this) + " ---- SystemUtil.dip2px(this, 48): " + ScreenUtils.dp2px(this, 48.0F));
        } else if (ActionKeys.skipToFactoryWebviewAction.equals(action)) {
            // Only the factory list action fetches region choices.
            loadFactoryAreas();
        }

        initWebView();

        bindClickListeners();
    }

    /**
     * Requests the regions for styleId and rebuilds areaList in place. Because the adapter holds
     * this same list instance, notifyDataSetChanged is enough to refresh it. A null or empty
     * result leaves only the "any area" entry. Failure, verify, null and other errors are ignored
     * and keep the entry added in initViews.
     */
    private void loadFactoryAreas() {
        String url = UrlConstants.regionUrl + "?style_id=" + styleId;
        HttpRequester<BaseResponseBean<List<FactoryAreaDetailData>>> requester = new HttpRequester<>(this);
        Type type = new TypeToken<BaseResponseBean<List<FactoryAreaDetailData>>>() {
        }.getType();
        requester.getForType(url, type, "FactoryWebViewActivity");
        requester.setListener(new HttpRequester.ResultCallback() {


            @Override
            public void success(Object result) {
                // Unchecked cast: the requester decodes with the TypeToken built above, so the
                // result has that typed response shape.
                BaseResponseBean<List<FactoryAreaDetailData>> data = (BaseResponseBean<List<FactoryAreaDetailData>>) result;
                List<FactoryAreaDetailData> cityList = data.data;

                if (cityList != null && cityList.size() != 0) {
                    areaList.clear();
                    areaList.add(new FactoryAreaDetailData("不限区域", "不限区域", 0));
                    areaList.addAll(cityList);
                } else {
                    areaList.clear();
                    areaList.add(new FactoryAreaDetailData("不限区域", "不限区域", 0));
                }

                // The adapter exists only once the popup has been opened. Until then the list
                // change is simply picked up when the adapter is built.
                if (areaAdapter != null) {
                    areaAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void failure(Call call, Response response, Exception ex) {

            }

            @Override
            public void errorDueToVerify(Object result) {

            }


            @Override
            public void errorDueToNull(String emptyErrMessage) {

            }

            @Override
            public void errorDueToOthers(Object result) {

            }
        });
    }

    private void initViews() {
        // Seeds the "any area" entry so the popup has a choice even if the region request fails.
        areaList = new ArrayList<>();
        areaList.clear();
        areaList.add(new FactoryAreaDetailData("不限区域", "不限区域", 0));

        statusView = findViewTyped(R.id.factory_webview_status_view);
        // Both status views are sized to the status bar height, so content under the transparent
        // bar starts below it.
        statusView.getLayoutParams().height = ScreenUtils.getStatusBarHeight(this);
        shareButton = (ImageView) findViewTyped(R.id.factory_webview_iv_share);
        backButton = (ImageView) findViewTyped(R.id.factory_webview_iv_back);
        titleView = (TextView) findViewTyped(R.id.factory_webview_title);
        areaView = (TextView) findViewTyped(R.id.factory_webview_area);
        progressBar = (ProgressBar) findViewTyped(R.id.pb);
        webView = (WebView) findViewTyped(R.id.factory_webview_show);
        failureTipLayout = (LinearLayout) findViewTyped(R.id.factory_webview_ll_failure_tip);


        noStatusStatusView = findViewTyped(R.id.factory_noStatus_webview_status_view);
        noStatusStatusView.getLayoutParams().height = ScreenUtils.getStatusBarHeight(this);
        noStatusBackButton = (ImageView) findViewTyped(R.id.factory_noStatus_webview_iv_back);
        noStatusShareButton = (ImageView) findViewTyped(R.id.factory_noStatus_webview_iv_share);
        noStatusTitleView = (TextView) findViewTyped(R.id.factory_noStatus_webview_title);
        // The overlay title and its divider start hidden; updateTitleBarAlpha shows the title once
        // the bar is mostly opaque.
        noStatusTitleView.setVisibility(View.GONE);
        normalWebContent = (LinearLayout) findViewTyped(R.id.factory_normal_web_content);
        noStatusWebContent = (LinearLayout) findViewTyped(R.id.factory_noStatus_web_content);
        noStatusTitleBar = (RelativeLayout) findViewTyped(R.id.factory_noStatus_webview_titlebar);
        noStatusLine = findViewTyped(R.id.factory_noStatus_webview_line);
        noStatusLine.setVisibility(View.GONE);
        noStatusProgressBar = (ProgressBar) findViewTyped(R.id.factory_noStatus_pb);
        searchContentLayout = (LinearLayout) findViewTyped(R.id.factory_webview_search_content);
        searchLayout = (LinearLayout) findViewTyped(R.id.factory_webview_search);
        loadingLayout = (LinearLayout) findViewTyped(R.id.loading_view);

        // The no-status action shows the overlay layout. Any other action shows the normal layout,
        // with the area label and search bar only for the factory list action.
        if (ActionKeys.skipToNoStatusWebviewAction.equals(action)) {
            noStatusWebContent.setVisibility(View.VISIBLE);
            normalWebContent.setVisibility(View.GONE);
        } else {
            noStatusWebContent.setVisibility(View.GONE);
            normalWebContent.setVisibility(View.VISIBLE);
            if (ActionKeys.skipToFactoryWebviewAction.equals(action)) {
                areaView.setVisibility(View.VISIBLE);
                searchContentLayout.setVisibility(View.VISIBLE);
            } else {
                areaView.setVisibility(View.GONE);
                searchContentLayout.setVisibility(View.GONE);
            }

        }

        // Listens for refresh and close broadcasts; onDestroy unregisters it.
        receiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.refreshWebAction);
        filter.addAction(ActionKeys.closeWebAction);
        registerReceiver(receiver, filter);
    }

    /**
     * Configures settings and the navigation and chrome clients, then issues the first load with
     * headers. It must follow initViews, since the clients reference the views that initViews
     * finds.
     */
    private void initWebView() {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Exposes a bridge object, built with this activity, to page scripts under the name
        // 'lansarex'.
        webView.addJavascriptInterface(new FactoryJsInterface(this,this), "lansarex");
        shareButton.setVisibility(View.GONE);

        // Wide viewport with narrow-column layout and pinch zoom, but without the on-screen zoom
        // buttons.
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is handled here and returns true. mailto, geo and tel links go
                // to an outside app. Links whose scheme, host or port differ from the start url
                // open in an outside app only when one resolves, and are dropped otherwise.
                // Same-origin links load in this view, without the extra headers.
                if ((url != null && url.startsWith("mailto:")) || url.startsWith("geo:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivityWithSlide(FactoryWebViewActivity.this, intent);
                } else if (!isSameOrigin(FactoryWebViewActivity.this.url, url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivityWithSlide(FactoryWebViewActivity.this, intent);
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.printLong("WebDebug","onReceivedError");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtils.printLong("WebDebug","onReceivedSslError");
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                progressBar.setVisibility(View.VISIBLE);
                noStatusProgressBar.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                failureTipLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Restores the page, may update the title, records currentUrl, shows the failure
                // tip when offline, and decides whether the area filter and search bar appear.
                progressBar.setVisibility(View.GONE);
                noStatusProgressBar.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                failureTipLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);

                // The title changes only when a received title exists, the view now has a
                // different non-empty title, and that title contains no 'html'. For the plain web
                // action the header keeps a fixed label, and the page title is kept as shareTitle
                // instead.
                if (!TextUtils.isEmpty(pageTitle) && !pageTitle.equals(view.getTitle()) && !TextUtils.isEmpty(view.getTitle()) && (view.getTitle().indexOf("html") == -1)) {
                    if (ActionKeys.skipToWebviewAction.equals(action)) {
                        titleView.setText("江湖头条");
                        shareTitle = TextUtils.isEmpty(view.getTitle()) ? "网页详情" : view.getTitle();
                    } else {
                        titleView.setText(TextUtils.isEmpty(view.getTitle()) ? "网页详情" : view.getTitle());
                        noStatusTitleView.setText(TextUtils.isEmpty(view.getTitle()) ? "网页详情" : view.getTitle());
                    }
                }

                // currentUrl drives back navigation and the filter visibility rules below.
                currentUrl = view.getUrl();


                // The no-network check runs after the page reports finished, so an offline load
                // ends with the tappable failure tip in place of the page.
                if (!NetworkStateUtils.isNetworkAvailable(FactoryWebViewActivity.this)) {
                    failureTipLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    LogUtils.printLong("FactoryWebViewActivity", "网页加载没有网络");
                }

                // The area filter and search bar only show on the factory list page itself
                if(TextUtils.isEmpty(currentUrl)){
                    areaView.setVisibility(View.GONE);
                    searchContentLayout.setVisibility(View.GONE);
                }else{
                    if(currentUrl.equals(FactoryWebViewActivity.this.url) && ActionKeys.skipToFactoryWebviewAction.equals(action)){
                        areaView.setVisibility(View.VISIBLE);
                        searchContentLayout.setVisibility(View.VISIBLE);

                    }else{
                        areaView.setVisibility(View.GONE);
                        searchContentLayout.setVisibility(View.GONE);
                    }
                }
                // This second block runs after the first one and sets the final visibility. The
                // filter shows for the factory action when currentUrl equals url or shares its
                // part before '?'. Example: url 'h/list?a=1&nav_px=72' and currentUrl
                // 'h/list?a=1&factory_city=X' both give 'h/list', so the filter stays visible
                // after an area change.
                if (TextUtils.isEmpty(FactoryWebViewActivity.this.url)) {
                    areaView.setVisibility(View.GONE);
                    searchContentLayout.setVisibility(View.GONE);
                }else {
                    if ((FactoryWebViewActivity.this.url.equals(currentUrl) || FactoryWebViewActivity.this.url.split("\\?")[0].equals(currentUrl.split("\\?")[0])) && ActionKeys.skipToFactoryWebviewAction.equals(action)) {
                        areaView.setVisibility(View.VISIBLE);
                        searchContentLayout.setVisibility(View.VISIBLE);
                    } else {
                        areaView.setVisibility(View.GONE);
                        searchContentLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                // Stops the loading indicators on a resource error. The page is replaced by the
                // failure tip only when the device reports no network.
                progressBar.setVisibility(View.GONE);
                noStatusProgressBar.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                super.onReceivedError(view, request, error);

                if (!NetworkStateUtils.isNetworkAvailable(FactoryWebViewActivity.this)) {
                    failureTipLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    LogUtils.printLong("FactoryWebViewActivity", "网页加载没有网络");
                }

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Stores the title for the comparison in onPageFinished. A title that is empty or
                // contains 'html' puts the default text in the main header only, and the overlay
                // title keeps its earlier text.
                pageTitle = view.getTitle();
                if (!TextUtils.isEmpty(pageTitle) && pageTitle.indexOf("html") == -1) {
                    titleView.setText(TextUtils.isEmpty(view.getTitle()) ? "网页详情" : view.getTitle());
                    noStatusTitleView.setText(TextUtils.isEmpty(view.getTitle()) ? "网页详情" : view.getTitle());
                } else {
                    titleView.setText("网页详情");
                }
            }


            public void onProgressChanged(WebView view, int newProgress) {

                // Both progress bars follow the load percentage, 0 to 100.
                progressBar.setProgress(newProgress);
                noStatusProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            // For API Level 21+
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // Keeps the callback for onActivityResult and opens the camera/gallery chooser.
                // Returning true tells the WebView the request is handled, so the callback must
                // later receive a value.
                fileUploadCallbacks = filePathCallback;
                openImageChooser();
                return true;
            }
        });

        // currentUrl starts equal to url, so back before any page finishes closes the activity.
        currentUrl = this.url;
        // Headers carry the user id (0 when not logged in), the app version, the stored token
        // prefixed with 'Token ', the OS and the device. product_id is added only when the launch
        // extra is above 0, as start() sets it.
        headers = new HashMap<>();
        headers.put("userid", "" + SpUtils.getInt(this, ExtraKeys.loginUserId, 0));
        headers.put("clientversion", ScreenUtils.getVersionName(this));
        headers.put("Authorization","Token " + SpUtils.getString(this, ExtraKeys.userToken));
        headers.put("OS",ScreenUtils.getOsVersion());
        headers.put("Device",ScreenUtils.getDeviceBrand()+" "+ScreenUtils.getDeviceModel());
        if(getIntent().getIntExtra(ExtraKeys.productId,-1) > 0 ){
            headers.put("product_id",""+getIntent().getIntExtra(ExtraKeys.productId,-1));
        }
        webView.loadUrl(this.url, headers);
        // Share buttons start visible only when the launch extra asks for them; the setters can
        // reveal them later through handler.
        if (showShareIcon) {
            shareButton.setVisibility(View.VISIBLE);
            noStatusShareButton.setVisibility(View.VISIBLE);
        }else {
            shareButton.setVisibility(View.GONE);
            noStatusShareButton.setVisibility(View.GONE);
        }
    }

    /** Whether target has the scheme, host and port of the page the view started with. */
    public static boolean isSameOrigin(String startUrl, String target) {
        Uri start = Uri.parse(startUrl == null ? "" : startUrl);
        Uri dest = Uri.parse(target);
        return start.getScheme() != null && start.getScheme().equalsIgnoreCase(dest.getScheme())
                && start.getHost() != null && start.getHost().equalsIgnoreCase(dest.getHost())
                && start.getPort() == dest.getPort();
    }

    /**
     * Shows the area filter popup below the area label.
     */
    private void showAreaPopup() {

        View popupView = View.inflate(this, R.layout.popup_factory_area, null);
        RelativeLayout rlContent = (RelativeLayout) popupView.findViewById(R.id.factory_area_rl_content);
        RelativeLayout allContent = (RelativeLayout) popupView.findViewById(R.id.factory_area_all_content);

        // The top spacer spans from the screen top to the bottom of the area label, less 1.6% of
        // the screen height, so the list starts just under the label. Example: a label at 200px,
        // 40px tall, on a 2000px screen gives 200 + 40 - 32 = 208px.
        int[] location = new int[2];
        areaView.getLocationOnScreen(location);
        int height = location[1] + areaView.getHeight() - (int) (ScreenUtils.getScreenHeight(this) * 0.016);
        popupView.findViewById(R.id.factory_area_view1).getLayoutParams().height = height;

        // The list panel is 42% of the screen width. More than six areas cap its height at 40% of
        // the screen; fewer let it wrap its content.
        rlContent.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth(this) * 0.42);

        if (areaList != null && areaList.size() > 6) {
            rlContent.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight(this) * 0.40);
        } else {
            rlContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }


        ListView mFactoryAreaListView = (ListView) popupView.findViewById(R.id.factory_area_listview);
        // The adapter wraps the shared areaList, which loadFactoryAreas updates in place.
        areaAdapter = new FactoryAreaAdapter(this, areaList);
        mFactoryAreaListView.setAdapter(areaAdapter);

        // A full-screen popup with a transparent background; the spacer places the list under the
        // label. Tapping the surrounding layout dismisses it.
        areaPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        allContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaPopup != null && areaPopup.isShowing()) {
                    areaPopup.dismiss();
                }
            }
        });
        mFactoryAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FactoryAreaDetailData areaBean = areaList.get(position);
                if (areaBean != null) {
                    String factory_city = areaBean.factory_city;
                    int sum_factory_city = areaBean.sum_factory_city;
                    LogUtils.printLong("FactoryWebViewActivity", "当前选中了: " + factory_city + " ---- " + "当前城市的id是: " + sum_factory_city);
                    LogUtils.printLong("FactoryWebViewActivity", "当前工厂url: " + url);
                    // Acts only when the chosen area differs from the label, and not when "any
                    // area" is picked while the label already shows the placeholder. A named area
                    // with a non-zero id filters the list; otherwise the label resets and
                    // factory_city=0 is loaded.
                    if (!areaView.getText().toString().trim().equals(factory_city) && (!"区域".equals(areaView.getText().toString().trim()) || sum_factory_city != 0)) {
                        if (!TextUtils.isEmpty(factory_city) && sum_factory_city != 0) {
                            areaView.setText(factory_city);
                            LogUtils.printLong("FactoryWebViewActivity", "位置: " + url.lastIndexOf("&"));
                            // The url is cut at its last '&', dropping the final parameter, and
                            // factory_city is appended. Example: 'h/list?style_id=3&nav_px=72'
                            // with city X loads 'h/list?style_id=3&factory_city=X'. The headers
                            // map is sent again.
                            webView.loadUrl(url.substring(0, url.lastIndexOf("&")) + "&factory_city=" + factory_city, headers);
                            LogUtils.printLong("FactoryWebViewActivity", "工厂列表的链接: " + url.substring(0, url.lastIndexOf("&")) + "&factory_city=" + factory_city);
                        } else {
                            areaView.setText("区域");
                            webView.loadUrl(url.substring(0, url.lastIndexOf("&")) + "&factory_city=0", headers);
                            LogUtils.printLong("FactoryWebViewActivity", "工厂列表的链接: " + url.substring(0, url.lastIndexOf("&")) + "&factory_city=" + factory_city);
                        }

                    }

                }

                // Dismissed after every tap, even when nothing reloads.
                if (areaPopup != null && areaPopup.isShowing()) {
                    areaPopup.dismiss();
                }
            }
        });

        // Focusable and outside-touchable so that back and outside taps dismiss it. Clipping is
        // off so the window may extend past the normal screen bounds.
        areaPopup.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
        areaPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        areaPopup.setFocusable(true);
        areaPopup.setOutsideTouchable(true);
        areaPopup.setClippingEnabled(false);
        areaPopup.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), Gravity.TOP | Gravity.LEFT,
                0, 0);

    }

    /**
     * Fades the overlay title bar using an alpha from 0 to 1. The alpha becomes a two-digit hex
     * prefix: 0.5 gives 127, '7f', and 0.02 gives 5, padded to '05'. The title appears above 0.7,
     * in barFontColor or black when that is empty.
     */
    public void updateTitleBarAlpha(float alpha, String ancestorHasStatus, String barHexColor, String barFontColor) {
        String alphaValue = Integer.toHexString((int) (255 * alpha));
        if (alphaValue.length() == 1) {
            alphaValue = "0" + alphaValue;
        }
        if (alpha > 0.7) {
            noStatusTitleView.setVisibility(View.VISIBLE);
            noStatusTitleView.setTextColor(Color.parseColor(TextUtils.isEmpty(barFontColor) ? "#000000" : barFontColor));
            noStatusLine.setVisibility(View.GONE);


        } else {
            noStatusTitleView.setVisibility(View.GONE);
            noStatusLine.setVisibility(View.GONE);

        }
        // The '#333333' value picks dark back and share icons; any other value picks white ones.
        if ("#333333".equals(ancestorHasStatus)) {
            noStatusBackButton.setImageResource(R.drawable.main_back_icon);
            noStatusShareButton.setImageResource(R.drawable.share_icon);
        } else {
            noStatusBackButton.setImageResource(R.drawable.icon_back_white);
            noStatusShareButton.setImageResource(R.drawable.share_icon_white);
        }

        // Title bar color with the alpha prefixed as #AARRGGBB
        LogUtils.printLong("FactoryWebViewActivity", "当前颜色值: " + "#" + alphaValue + barHexColor);
        noStatusTitleBar.setBackgroundColor(Color.parseColor("#" + alphaValue + barHexColor.substring(barHexColor.indexOf("#") + 1)));
        // The status strip uses the same alpha over black, e.g. '#7f000000' at 0.5.
        noStatusStatusView.setBackgroundColor(Color.parseColor("#" + alphaValue + "000000"));
    }

    public void showNoStatusContent() {
        // Both methods do nothing until initViews has found the overlay content view.
        if (noStatusWebContent != null) {
            noStatusWebContent.setVisibility(View.VISIBLE);
        }
    }

    public void hideNoStatusContent() {
        if (noStatusWebContent != null) {
            noStatusWebContent.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        // Routes every tappable native control to onClick.
        backButton.setOnClickListener(this);
        noStatusBackButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        noStatusShareButton.setOnClickListener(this);
        areaView.setOnClickListener(this);
        failureTipLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.factory_webview_search:
                SearchFactoryActivity.start(this,styleId);
                break;
            // Both back buttons follow the same close-or-go-back rules as onBackPressed, including
            // the refresh broadcast for the watch action.
            case R.id.factory_webview_iv_back:
            case R.id.factory_noStatus_webview_iv_back:
                LogUtils.printLong("FactoryWebViewActivity", "是否可以回退倒到上一个界面: " + webView.canGoBack());
                if (TextUtils.isEmpty(url)) {
                    finishActivityWithSlide(this);
                } else if (url.equals(currentUrl)) {
                    finishActivityWithSlide(this);
                } else if (ActionKeys.skipToFactoryWebviewAction.equals(action) && url.split("\\?")[0].equals(currentUrl.split("\\?")[0])) {
                    finishActivityWithSlide(this);
                } else if (!currentUrl.startsWith("http")) {
                    finishActivityWithSlide(this);
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();

                    } else {
                        finishActivityWithSlide(this);
                    }
                }
                if (ActionKeys.skipToWatchMeeAction.equals(action)) {
                    Intent intent = new Intent();
                    intent.setAction(ActionKeys.refreshWebAction);
                    sendBroadcast(intent);
                }
                break;
            case R.id.factory_webview_iv_share:
            case R.id.factory_noStatus_webview_iv_share:
                showShareDialog();
                break;
            case R.id.factory_webview_area:
                // The first tap builds the popup; later taps reshow the same one, with the size
                // and spacer worked out when it was built.
                if (areaPopup == null) {
                    showAreaPopup();
                } else {
                    areaPopup.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), Gravity.TOP | Gravity.LEFT,
                            0, 0);
                }
                break;
            case R.id.factory_webview_ll_failure_tip:
                // Retry hides the tip and the page and reloads; onPageStarted then shows the
                // loading view.
                failureTipLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                webView.reload();
                break;
        }

    }

    private void showShareDialog() {
        // The second argument is true when a product or factory share exists. Each handler uses
        // the first source available: the local ShareInfo, the product, the factory, then fixed
        // text and logo. Friend handlers pass 0 and moment handlers pass 1 to ShareUtils.share,
        // with this activity as the result listener.
        ShareUtils.showShareDialog(FactoryWebViewActivity.this, factoryShareBean != null || hasProductShare, new ShareDialog.ShareListener() {
            @Override
            public void onShareToWechatFriend() {
                if (shareInfo != null) {
                    shareLocalInfo(1);
                } else if (productInfo != null) {
                    // Product share: the default title and logo are replaced by the product title
                    // and first image only when the image list is non-empty. The description
                    // becomes the product title whenever product data is present.
                    ProductInfo.Product_Info product_info = productInfo.product_info;
                    shareTitle = "家具通";
                    String des = "一站搜罗家具信息,家具人必备的工具";
                    String bitmap = "http://factory.furniture.example/static/app_logo.png";
                    if (product_info != null) {
                        des = product_info.product_title;
                        List<String> product_url = productInfo.product_info.product_url;
                        if (product_url != null && product_url.size() > 0) {
                            bitmap = TextUtils.isEmpty(productInfo.product_info.product_url.get(0)) ? "http://factory.furniture.example/static/app_logo.png" : productInfo.product_info.product_url.get(0);
                            shareTitle = TextUtils.isEmpty(productInfo.product_info.product_title) ? "家具通" : productInfo.product_info.product_title;
                        }
                    }
                    ShareUtils.share(0, FactoryWebViewActivity.this, shareLink, shareTitle, des, bitmap, 0, FactoryWebViewActivity.this);
                } else if (factoryShareBean != null) {
                    // Factory share: the title is the brand followed by the profile in 【】
                    // brackets, or the slogan when the brand is empty. The same text serves as the
                    // description, and the first product image replaces the logo when present.
                    String title, bitmap;
                    if (TextUtils.isEmpty(factoryShareBean.app_brand)) {
                        title = "一站搜罗家具信息,家具人必备的工具";
                    } else {
                        title = factoryShareBean.app_brand + "【" + factoryShareBean.app_factory_main + "】";
                    }
                    bitmap = TextUtils.isEmpty(factoryShareBean.app_image_main) ? "http://factory.furniture.example/static/app_logo.png" : factoryShareBean.app_image_main;
                    shareTitle = title;
                    ShareUtils.share(0, FactoryWebViewActivity.this, shareLink, shareTitle, title, bitmap, 0, FactoryWebViewActivity.this);
                } else {

                    ShareUtils.share(0, FactoryWebViewActivity.this, shareLink, shareTitle, "一站搜罗家具信息,家具人必备的工具", "http://factory.furniture.example/static/app_logo.png", 0, FactoryWebViewActivity.this);
                }
            }

            @Override
            public void onShareToMoments() {
                if (shareInfo != null) {
                    shareLocalInfo(2);
                } else if (productInfo != null) {
                    ProductInfo.Product_Info product_info = productInfo.product_info;
                    shareTitle = "家具通";
                    String des = "一站搜罗家具信息,家具人必备的工具";
                    String bitmap = "http://factory.furniture.example/static/app_logo.png";
                    if (product_info != null) {
                        des = product_info.product_title;
                        List<String> product_url = productInfo.product_info.product_url;
                        if (product_url != null && product_url.size() > 0) {
                            bitmap = TextUtils.isEmpty(productInfo.product_info.product_url.get(0)) ? "http://factory.furniture.example/static/app_logo.png" : productInfo.product_info.product_url.get(0);
                            shareTitle = TextUtils.isEmpty(productInfo.product_info.product_title) ? "家具通" : productInfo.product_info.product_title;
                        }
                    }
                    ShareUtils.share(1, FactoryWebViewActivity.this, shareLink, shareTitle, des, bitmap, 0, FactoryWebViewActivity.this);
                } else if (factoryShareBean != null) {
                    String title, bitmap;
                    if (TextUtils.isEmpty(factoryShareBean.app_brand)) {
                        title = "一站搜罗家具信息,家具人必备的工具";
                    } else {
                        title = factoryShareBean.app_brand + "【" + factoryShareBean.app_factory_main + "】";
                    }
                    bitmap = TextUtils.isEmpty(factoryShareBean.app_image_main) ? "http://factory.furniture.example/static/app_logo.png" : factoryShareBean.app_image_main;
                    shareTitle = title;
                    ShareUtils.share(1, FactoryWebViewActivity.this, shareLink, shareTitle, title, bitmap, 0, FactoryWebViewActivity.this);
                } else {
                    ShareUtils.share(1, FactoryWebViewActivity.this, shareLink, shareTitle, "一站搜罗家具信息,家具人必备的工具", "http://factory.furniture.example/static/app_logo.png", 0, FactoryWebViewActivity.this);
                }
            }

            @Override
            public void onShareToContacts() {
                // Contacts: a local ShareInfo goes to shareLocalInfo(3). Otherwise the contact
                // picker gets the product when hasProductShare is set, else the factory bean, and
                // any exception shows a toast instead.
                if (shareInfo != null) {
                    shareLocalInfo(3);
                } else {
                    LogUtils.printLong("WebDebug","mShareUrl:"+shareUrl);
                    try{
                       if(hasProductShare){
                           ContactActivity.startSelectMode(FactoryWebViewActivity.this,productInfo);
                       }else{
                           ContactActivity.startSelectMode(FactoryWebViewActivity.this,factoryShareBean);
                       }
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.show("暂时不能分享给家具通好友");
                    }
                }
            }
        });

    }

    /**
     * Types 1 and 2 share the local ShareInfo to a friend or to moments by passing type - 1; other
     * types reach default and do nothing. A missing title or image falls back to the default title
     * and the logo.
     */
    private void shareLocalInfo(int type) {
        switch (type) {
            default:
                break;
            case 1:
            case 2:
                String title = "家具通";
                String des = shareInfo.desc;
                String bitmap = TextUtils.isEmpty(shareInfo.imageUrl) ? "http://factory.furniture.example/static/app_logo.png" : shareInfo.imageUrl;
                shareTitle = TextUtils.isEmpty(shareInfo.title) ? title : shareInfo.title;
                ShareUtils.share(type - 1, this, shareInfo.shareUrl, shareTitle, des, bitmap, 0, this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes instead of going back when there is no start url, when the current page is the
        // start url, when the factory action shows a page that differs only in its query (filter
        // loads), or when the current url is not http. Otherwise steps back in WebView history,
        // closing when none remains. Example: factory action, start 'h/list?a=1', current
        // 'h/list?a=1&factory_city=X', so the page closes.
        LogUtils.printLong("FactoryWebViewActivity", "是否可以回退倒到上一个界面: " + webView.canGoBack());
        if (TextUtils.isEmpty(url)) {
            finishActivityWithSlide(this);
        } else if (url.equals(currentUrl)) {
            finishActivityWithSlide(this);
        } else if (ActionKeys.skipToFactoryWebviewAction.equals(action) && url.split("\\?")[0].equals(currentUrl.split("\\?")[0])) {
            finishActivityWithSlide(this);
        } else if (!currentUrl.startsWith("http")) {
            finishActivityWithSlide(this);
        } else {
            if (webView.canGoBack()) {
                webView.goBack();

            } else {
                finishActivityWithSlide(this);
            }
        }
        // The watch action broadcasts a refresh, so registered receivers, such as other open
        // instances of this page, reload.
        if (ActionKeys.skipToWatchMeeAction.equals(action)) {
            Intent intent = new Intent();
            intent.setAction(ActionKeys.refreshWebAction);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onShareToWechatFriend() {
        // The generic dialog path first checks that the WeChat package is installed, then shares
        // the fixed app page: 0 sends to a friend, 1 to moments.
        if (!ScreenUtils.isAppInstalled((Context) this, "com.tencent.mm")) {
            ToastUtils.show("请先安装微信！");
        } else {
            shareToWechat(0);
        }
    }

    @Override
    public void onShareToMoments() {
        if (!ScreenUtils.isAppInstalled((Context) this, "com.tencent.mm")) {
            ToastUtils.show("请先安装微信！");
        } else {
            shareToWechat(1);
        }
    }

    @Override
    public void onShareToContacts() {
    }

    /**
     * Builds a fixed web-page share with the app title, slogan and logo, and a link that carries
     * userId.
     */
    protected void shareToWechat(int shareType) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setText("一站搜罗家具信息,家具人必备的工具");
        sp.setTitle("家具通");
        sp.setUrl("http://factory.furniture.example/static/banner_three_forAn/share_page.html?user_id=" + userId);
        sp.setImageUrl("http://factory.furniture.example/static/app_logo.png");
        // 0 shares to a WeChat friend, otherwise to WeChat Moments
        Platform weChat = ShareSDK.getPlatform(shareType == 0 ? "Wechat" : WechatMoments.NAME);
        weChat.share(sp);
    }

    /**
     * Outcome callbacks for shares that pass this activity as the listener; each shows a toast.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtils.show("分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtils.show("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtils.show("分享取消");
    }


    /**
     * Refresh broadcasts reload the page whatever the action. Close broadcasts finish only
     * no-status or has-status pages, through finish(), so pages from openUrl still open the main
     * screen.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ActionKeys.refreshWebAction.equals(action)) {
                if (ActionKeys.skipToNoStatusWebviewAction.equals(FactoryWebViewActivity.this.action)) {
                    webView.reload();
                    LogUtils.printLong("FactoryWebViewActivity", "走过这里 ---- " + action + " ---- " + FactoryWebViewActivity.this.action);
                } else if (ActionKeys.skipToFactoryWebviewAction.equals(FactoryWebViewActivity.this.action)) {
                    webView.reload();
                } else {
                    webView.reload();
                }
            } else if (ActionKeys.closeWebAction.equals(action)) {
                if(ActionKeys.skipToNoStatusWebviewAction.equals(FactoryWebViewActivity.this.action) || ActionKeys.skipToHasStatusWebviewAction.equals(FactoryWebViewActivity.this.action)){
                    FactoryWebViewActivity.this.finish();
                    LogUtils.printLong("FactoryWebViewActivity", "关闭工厂界面");
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in initViews and clears the field.
        super.onDestroy();

        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles request code 1 from openImageChooser while a chooser callback is pending. The
        // array callback takes priority. The single-Uri callback receives a file URI built from
        // the picked content's path, the camera file URI on success without data, or null on
        // cancel.
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 1 && (fileUploadCallback != null || fileUploadCallbacks != null)) {
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();

            if (fileUploadCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (fileUploadCallback != null) {
                if (result != null) {
                    String path = getPathFromUri(getApplicationContext(), result);
                    Uri uri = Uri.fromFile(new File(path));
                    fileUploadCallback.onReceiveValue(uri);
                } else {
                    fileUploadCallback.onReceiveValue(resultCode == RESULT_OK ? cameraImageUri : null);
                }
                fileUploadCallback = null;
            }
        }
    }

    /**
     * Works out the URIs for the array callback. Success with no intent means the camera wrote
     * cameraImageUri; clip data gives one URI per item, and a data string, when present, replaces
     * that with a single URI. Success with neither falls back to the camera URI, and cancel sends
     * null. Either way the callback is called once and cleared.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 1 || null == fileUploadCallbacks) return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                results = new Uri[]{cameraImageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                }
                if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
            }
        }
        if (results != null) {
            fileUploadCallbacks.onReceiveValue(results);
            fileUploadCallbacks = null;
        } else {
            Uri[] cameraImageUris = resultCode == Activity.RESULT_OK ? new Uri[]{cameraImageUri} : null;
            fileUploadCallbacks.onReceiveValue(cameraImageUris);
            fileUploadCallbacks = null;
        }
    }

    /**
     * Prepares a timestamped JPEG path under the public Pictures/MyApp folder as cameraImageUri.
     * It offers one capture intent per installed camera app alongside a gallery picker for images.
     * The result returns with request code 1.
     */
    private void openImageChooser() {
        // Create an image file
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        if (!imageStorageDir.exists()) imageStorageDir.mkdirs();
        // The name follows IMG_<current millis>.jpg, so repeated captures get distinct files.
        File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        cameraImageUri = Uri.fromFile(file);
        List<Intent> intents = new ArrayList<Intent>();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager p = getPackageManager();
        List<ResolveInfo> resolveInfo = p.queryIntentActivities(takePictureIntent, 0);
        for (ResolveInfo resolveInfo1 : resolveInfo) {
            String packageName = resolveInfo1.activityInfo.packageName;
            // Each camera app gets its own copy of the capture intent, bound to its component and
            // told to write to cameraImageUri, so the chooser lists every camera app as a separate
            // choice.
            Intent intent = new Intent(takePictureIntent);
            ComponentName componentName = new ComponentName(resolveInfo1.activityInfo.packageName, resolveInfo1.activityInfo.name);
            intent.setComponent(componentName);
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            intents.add(intent);
        }
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[]{}));
        startActivityForResult(chooserIntent, 1);
    }

    /**
     * Turns a picked URI into a file path. For external storage documents, 'primary:DCIM/a.jpg'
     * becomes the external storage directory plus '/DCIM/a.jpg', and other volumes give null.
     * Download ids are appended to the public downloads URI and queried. Media ids like 'image:42'
     * query the image, video or audio table with _id=42. Plain content URIs are queried directly,
     * file URIs return their path, and anything else gives null.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPathFromUri(final Context context, Uri uri) {
        Uri contentUri = null;
        String path = null;
        // Document uris (KITKAT and later) are resolved by their provider authority
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                path = queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)), null, null);
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                path = queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = queryDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * Reads the data column of the first row. Returns null when the resolver gives no cursor or no
     * rows, and closes the cursor on every path.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            int index = cursor.getColumnIndexOrThrow(column);
            return cursor.getString(index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Authority checks that identify the three system document providers handled in
     * getPathFromUri.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Parses the outer product JSON, then decodes its product_info and tag_info fields as separate
     * objects. Only after all parsing succeeds are productInfo, the source, hasProductShare and
     * shareLink set and the share buttons revealed. Any exception leaves the earlier state
     * untouched.
     */
    public void setProductShareInfo(String json, String share_source) {
        LogUtils.printLong("WebDebug", "showShareBtn:json：" + json);
        try {
            Gson gson = new Gson();
            ProductInfo info = gson.fromJson(json, ProductInfo.class);
            ProductInfo.Product_Info product_info = gson.fromJson(info.product_info, ProductInfo.Product_Info.class);
            ProductInfo.Tag_Info tag_info = gson.fromJson(info.tag_info, ProductInfo.Tag_Info.class);
            productInfo = new ProductInfoBean(product_info, tag_info);
            shareSource = share_source;
            hasProductShare = true;
            shareLink = share_source;
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a local share that overrides every other source in the dialog, then reveals the share
     * buttons.
     */
    public void setShareInfo(String title, String desc, String image_url, String share_url) {
        shareInfo = new ShareInfo(title, desc, image_url, share_url);
        handler.sendEmptyMessage(1);
    }

    /**
     * Reads fac_info, unwrapping a nested factory_info when present, then copies the base url,
     * first logo, brand, first product image, profile and vip flag into a new bean. Empty logo or
     * image arrays leave those fields unset.
     */
    public void setFactoryShareInfo(String json, String share_link) {
        try {
            JsonObject js = (JsonObject) new JsonParser().parse(json);
            JsonObject info = js.get("fac_info").getAsJsonObject();
            if(info.get("factory_info") != null){
                info = info.get("factory_info").getAsJsonObject();
            }
            LogUtils.printLong("WebDebug", "factory_area:" + info.get("factory_area"));
            // The bean is replaced before its fields are read. An exception partway keeps a partly
            // filled bean, leaves shareLink as it was, and only logs.
            factoryShareBean = new FactoryShareBean();
            factoryShareBean.shareurl = info.get("factory_base_url").getAsString();
            if (info.get("logo").getAsJsonArray().size() > 0) {
                factoryShareBean.app_logo = info.get("logo").getAsJsonArray().get(0).getAsString();
            }
            // A missing brand, profile or vip field throws, which ends parsing at that point.
            factoryShareBean.app_brand = info.get("factory_brand").getAsString();
            if (info.get("product_image").getAsJsonArray().size() > 0) {
                factoryShareBean.app_image_main = info.get("product_image").getAsJsonArray().get(0).getAsString();
            }
            factoryShareBean.app_factory_main = info.get("factory_profile").getAsString();
            factoryShareBean.is_vip = info.get("is_vip").getAsInt();
            shareLink = share_link;
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            LogUtils.printLong("WebDebug", "分享工厂行的时候json解析出错啦");
        }

    }

}
