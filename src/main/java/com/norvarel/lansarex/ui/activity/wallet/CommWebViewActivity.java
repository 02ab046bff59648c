/*
 * Loads a fixed start page in a WebView that has JavaScript, a native bridge and per-user request
 * headers. Links with the same origin as the start page stay in the WebView, and any other link is
 * handed to an outside opener. The title bar follows the page title, and page lifecycle callbacks
 * switch the loading and failure views.
 */
package com.norvarel.lansarex.ui.activity.wallet;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.helper.javascript.WebNavigator;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

public class CommWebViewActivity extends Activity {
    private RelativeLayout titleLayout;
    private ImageView backIcon;
    private TextView titleText;
    private RelativeLayout rightButtonLayout;
    private ImageView rightIcon;
    private TextView rightText;
    private WebView webView;
    private LinearLayout loadingView, failureView;
    private WebSettings webSettings;
    /**
     * Both the first page loaded and the origin reference used to decide which links stay inside
     * the WebView.
     */
    private String defaultUrl = "https://192.168.1.20/appwap/shopindex.html?shop_id=524";
    private Map<String, String> headers;

    /**
     * Rebuilt on each call from stored login data; the user id falls back to 0 when none is
     * stored, and the token goes into the Authorization header with a "Token " prefix.
     */
    private Map<String, String> buildHeaders() {
        headers = new HashMap<>();
        headers.put("userid", SpUtils.getInt(this, ExtraKeys.loginUserId, 0) + "");
        headers.put("clientversion", ScreenUtils.getVersionName(this));
        headers.put("Authorization", "Token " + SpUtils.getString(this, ExtraKeys.userToken));
        headers.put("OS", ScreenUtils.getOsVersion());
        headers.put("Device", ScreenUtils.getDeviceBrand() + " " + ScreenUtils.getDeviceModel());

        return headers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_webview);

        // Views must be bound first because the WebView callbacks set up next touch loadingView,
        // failureView and titleText.
        bindViews();
        initWebView();
    }

    private void bindViews() {
        titleLayout = findViewById(R.id.rl_webView_title);
        backIcon = findViewById(R.id.iv_webView_back);
        titleText = findViewById(R.id.tv_webView_title);
        rightButtonLayout = findViewById(R.id.rl_webView_right_bt);
        rightIcon = findViewById(R.id.iv_webView_right_img);
        rightText = findViewById(R.id.tv_webView_right_text);
        webView = findViewById(R.id.webView_comm);
        loadingView = findViewById(R.id.loading_view);
        failureView = findViewById(R.id.ll_webView_failure_tip);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initWebView() {
        webSettings = webView.getSettings();
        //1.支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //2.添加JS桥接
        webView.addJavascriptInterface(new WebNavigator(this), "lansarex");

        //3.默认文本编码
        webSettings.setDefaultTextEncodingName("utf-8");

        //4.支持内容重新布局
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //5.缩放设置
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        //6.监听
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Always returns true, so the WebView never handles a link itself; same-origin
                // links are reloaded here without the custom headers and others go to
                // ShareHelper.openOutside.
                if (FactoryWebViewActivity.isSameOrigin(defaultUrl, url)) {
                    view.loadUrl(url);
                } else {
                    ShareHelper.openOutside(CommWebViewActivity.this, url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                //开始加载网页时要做的工作
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                //加载完成
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Hides the spinner and shows the failure tip; nothing here hides the tip again on
                // a later successful load.
                loadingView.setVisibility(View.GONE);
                failureView.setVisibility(View.VISIBLE);
            }
        });

        //标题显示
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // A null or empty title clears the text rather than keeping the previous page's
                // title.
                if (!TextUtils.isEmpty(s)) {
                    titleText.setText(s);
                } else {
                    titleText.setText("");
                }
            }
        });

        // Only this first request carries the headers built from stored login data.
        webView.loadUrl(defaultUrl, buildHeaders());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources once the activity is being destroyed.
        webView.destroy();
    }
}
