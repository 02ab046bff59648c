/*
 * Hosts one WebView with JavaScript and DOM storage enabled. It loads the start URL with request
 * headers built from the stored login and sends every later link through the same headers. The
 * WebViewClient switches the loading and failure views for each page, and the WebChromeClient
 * passes page titles to the title bar unless keepTitle is set.
 */
package com.norvarel.lansarex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.javascript.WebJsBridge;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the page at the ExtraKeys.webviewUrl extra (an app asset or a web page) with the user's
 * headers and the WebJsBridge as "lansarex". The title follows the page unless the caller fixed
 * one; back steps through the page history before closing the screen.
 */
public class WebViewActivity extends BaseActivity {

    private static final String EXTRA_TITLE = "webview_title";
    private static final String EXTRA_KEEP_TITLE = "webview_keep_title";

    private TextView titleText;
    private WebView webView;
    private LinearLayout loadingView;
    private LinearLayout failureView;
    /**
     * Read in onCreate and checked by the chrome client each time a page title arrives.
     */
    private boolean keepTitle;

    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(ExtraKeys.webviewUrl, url);
        return intent;
    }

    /**
     * With keepTitle the given title stays in place of the page titles.
     */
    public static Intent createIntent(Context context, String url, String title, boolean keepTitle) {
        // Builds on newIntent, so both factories put the URL under the same extra.
        Intent intent = newIntent(context, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_KEEP_TITLE, keepTitle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_webview);

        titleText = findViewTyped(R.id.tv_webView_title);
        webView = findViewTyped(R.id.webView_comm);
        loadingView = findViewTyped(R.id.loading_view);
        failureView = findViewTyped(R.id.ll_webView_failure_tip);
        // The right-hand button is hidden, and the failure tip starts hidden until a main-frame
        // load fails.
        findViewTyped(R.id.rl_webView_right_bt).setVisibility(View.GONE);
        failureView.setVisibility(View.GONE);
        findViewTyped(R.id.iv_webView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        // Defaults to false, so page titles replace the title unless the caller asked to keep it.
        keepTitle = intent.getBooleanExtra(EXTRA_KEEP_TITLE, false);
        String title = intent.getStringExtra(EXTRA_TITLE);
        // An empty or missing title leaves the layout's text in place until a page title arrives.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        // Settings, clients and the bridge must be in place before loadUrl, or the first page
        // would load without them.
        initWebView();
        webView.loadUrl(intent.getStringExtra(ExtraKeys.webviewUrl), buildHeaders());
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Page scripts reach the bridge under the name lansarex.
        webView.addJavascriptInterface(new WebJsBridge(this, this), "lansarex");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is reloaded here with fresh headers, and returning true stops the
                // WebView from also loading it without them.
                view.loadUrl(url, buildHeaders());
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new page hides any earlier failure tip before the spinner shows.
                failureView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed page shows the failure tip, not a failed image or script.
                if (request.isForMainFrame()) {
                    loadingView.setVisibility(View.GONE);
                    failureView.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!keepTitle && !TextUtils.isEmpty(title)) {
                    titleText.setText(title);
                }
            }
        });
    }

    /**
     * Built on each call, so a token or user id changed after login reaches the next navigation; a
     * missing user id is sent as "0".
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("userid", SpUtils.getInt(this, ExtraKeys.loginUserId, 0) + "");
        headers.put("clientversion", ScreenUtils.getVersionName(this));
        headers.put("Authorization", "Token " + SpUtils.getString(this, ExtraKeys.userToken));
        headers.put("OS", ScreenUtils.getOsVersion());
        headers.put("Device", ScreenUtils.getDeviceBrand() + " " + ScreenUtils.getDeviceModel());
        return headers;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            // Steps back one page in the WebView history; the screen closes only when no page is
            // left.
            webView.goBack();
        } else {
            finishActivityWithSlide(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's internal resources when the screen is destroyed.
        webView.destroy();
        super.onDestroy();
    }
}
