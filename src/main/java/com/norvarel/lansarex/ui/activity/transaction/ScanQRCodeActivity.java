/*
 * Turns a decoded QR code string into navigation. Text that is not an http, https or ftp URL is
 * shown in a reused dialog. Links on the app's own hosts are routed by path to native screens or
 * in-app web views, and other links go to whichever app handles ACTION_VIEW. The capture base
 * class hands each result to finishWithResult. Factory and product share links first go through a
 * server lookup in resolveShareUrl, whose callback opens the target. When the scanner stays open,
 * restartPreview resumes scanning, either at once or when the dialog closes or the lookup returns.
 */
package com.norvarel.lansarex.ui.activity.transaction;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.net.bean.ScanRealUrlData;
import com.norvarel.lansarex.net.squirrel.config.NetConfig;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.ui.activity.WebViewActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductDetailActivity;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.qr.CaptureActivity;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * 处理扫描结果
 */
public class ScanQRCodeActivity extends CaptureActivity {
    protected Activity activity = this;
    private AlertDialog dialog;
    /**
     * These values are sent as the "types" request parameter in resolveShareUrl and compared again
     * in its callback to pick the screen to open.
     */
    private static int TYPE_FACTORY_SHARE = 0;
    private static int TYPE_PRODUCT_SHARE = 1;
    private static int TYPE_OTHER_SHARE = 2;

    /**
     * The slide animation is applied only when the caller is an Activity, because
     * overridePendingTransition exists only on Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ScanQRCodeActivity.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void finishWithResult(String resultString) {
        // An empty decode leaves the scanner open: it shows a toast and restarts the preview so
        // the camera keeps looking for codes.
        if (TextUtils.isEmpty(resultString)) {
            Toast.makeText(activity, "扫描失败", Toast.LENGTH_SHORT).show();
            restartPreview();
            return;
        }

        // Only these three scheme prefixes count as links; anything else, such as "mailto:" or
        // plain words, falls through to the text dialog.
        if (resultString.startsWith("http:") || resultString.startsWith("https:") || resultString.startsWith("ftp:")) {
            if (isLansarexHost(resultString)) {
                // 处理分享链接
                if (resultString.contains("factoryShare")) {
                    // The id is everything after the last slash, so ".../factoryShare/ab12" gives
                    // "ab12".
                    String externalNum = resultString.substring(resultString.lastIndexOf("/") + 1);// 解析分享链接，拿到external_num
                    // This returns without finish(), so the scanner stays alive until the
                    // asynchronous lookup answers and restarts its preview.
                    resolveShareUrl(TYPE_FACTORY_SHARE, externalNum);
                    return;
                } else if (resultString.contains("productShare")) {
                    String externalNum = resultString.substring(resultString.lastIndexOf("/") + 1);//解析分享链接，拿到external_num
                    resolveShareUrl(TYPE_PRODUCT_SHARE, externalNum);
                    return;
                } else if (resultString.contains("share/v1/ds/product/")) {//借售分享链接 v1
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra(ExtraKeys.webviewUrl, resultString);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else if (resultString.contains("share/v2/ds/product/")) {//借售分享链接 v2
                    openBorrowProductDetail(resultString);
                } else {
                    // The scanned URL is passed as both of the first two arguments, with an empty
                    // string as the third.
                    startActivity(FactoryWebViewActivity.createIntent(this, resultString, resultString, ""));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            } else {//外链
                // Other hosts are handed to the system. If no app can view the URL, a toast is
                // shown, the preview restarts and the method returns before finish().
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri contentUrl = Uri.parse(resultString);
                intent.setData(contentUrl);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.show("无法打开链接");
                    restartPreview();
                    return;
                }
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            // This is reached after the v1, v2 and fallback branches on the app's own hosts and
            // after a successful external launch. The scanner closes so back navigation does not
            // return to the camera.
            finish();
        } else {// 显示文字
            // The dialog is built once and reused. Its dismiss listener restarts the preview, so
            // scanning resumes only after the user closes the message.
            if (dialog == null) {
                dialog = new AlertDialog.Builder(activity).setMessage(resultString).setPositiveButton("确定", null).create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        ScanQRCodeActivity.this.restartPreview();
                    }
                });
            }
            // While the dialog is already showing, a newly decoded text is ignored rather than
            // replacing the visible message.
            if (!dialog.isShowing()) {
                dialog.setMessage(resultString);
                dialog.show();
            }
        }
    }

    /**
     * The app's own web pages: lansarex.com or a host under it, or the replacement server that the
     * lansarex.server setting points the app at (NetConfig.server), which stands in for them.
     */
    public static boolean isLansarexHost(String url) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        HttpUrl target = HttpUrl.parse(url);
        if (NetConfig.server != null && target != null && NetConfig.server.scheme().equals(target.scheme())
                && NetConfig.server.host().equals(target.host()) && NetConfig.server.port() == target.port()) {
            return true;
        }
        // The last two labels must be "lansarex" and "com". For example, "shop.lansarex.com" gives
        // [shop, lansarex, com] and matches, while "lansarex.com.example.net" ends in [example,
        // net] and does not.
        String[] labels = host.toLowerCase(Locale.US).split("\\.");
        return labels.length >= 2 && "lansarex".equals(labels[labels.length - 2]) && "com".equals(labels[labels.length - 1]);
    }

    private void openBorrowProductDetail(String resultString) {
        String uuid, region_id;
        try {
            LogUtils.debug("scanner", "resultString:" + resultString);
            // The uuid lies between the path marker and the first "?". For example,
            // ".../share/v2/ds/product/ab12?region_id=3" gives uuid "ab12" and region_id "3". With
            // no "?", indexOf returns -1, substring throws, and the catch opens the URL in a web
            // view instead.
            uuid = resultString.substring(resultString.indexOf("share/v2/ds/product/") + "share/v2/ds/product/".length(), resultString.indexOf("?"));
            region_id = resultString.substring(resultString.indexOf("region_id=") + "region_id=".length(), resultString.length());
            BorrowProductDetailActivity.launch(this, uuid, region_id);
            finish();
            LogUtils.debug("scanner", "uuid:" + uuid + ",region_id:" + region_id);
        } catch (Exception e) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra(ExtraKeys.webviewUrl, resultString);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        restartPreview();
    }

    private void resolveShareUrl(final int type, String externalNum) {
        Type responseType = new TypeToken<BaseResponseBean<ScanRealUrlData>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        params.put("external_num", externalNum);
        params.put("types", type + "");
        // This sends a GET to the id-decode endpoint with the external number and share type.
        // DialogCallback shows a progress message while the request runs.
        HttpRequests.getWithParams(this, UrlConstants.idDecode, params, new DialogCallback(this, responseType, "正在解析链接中...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponseBean<ScanRealUrlData> bean = (BaseResponseBean<ScanRealUrlData>) o;
                handleRealUrl(bean, call, response);
            }

            public void handleRealUrl(BaseResponseBean<ScanRealUrlData> bean, Call call, Response response) {
                // A response with null data opens nothing and only shows a failure toast.
                ScanRealUrlData data = bean.data;
                if (data != null) {
                    if (type == TYPE_FACTORY_SHARE) {
                        // A factory share opens the returned URL, and a product share opens the
                        // product screen with the returned id. For any other type, nothing is
                        // opened.
                        ShareHelper.openWebUrl(ScanQRCodeActivity.this, data.url, 1);
                    } else if (type == TYPE_PRODUCT_SHARE) {
                        ProductDetailActivity.start(ScanQRCodeActivity.this, data.id);
                    }
                } else {
                    ToastUtils.show("解析连接失败");
                }
                // The preview restarts whether or not a screen was opened, because this path never
                // calls finish().
                ScanQRCodeActivity.this.restartPreview();
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // On a network or API failure, the scanner resumes and shows the server's error
                // message.
                ScanQRCodeActivity.this.restartPreview();
                ToastUtils.show(e.getError().getErrorMessage());
            }
        });
    }
}
