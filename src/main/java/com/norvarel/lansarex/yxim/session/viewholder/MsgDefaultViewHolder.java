/*
 * Fallback card for message types the app cannot render. It shows a fixed upgrade prompt, and
 * tapping it opens the newest Android install URL in a browser. The URL comes from settings JSON
 * cached through SpUtils. When there is no cache, or the cache parses to null, the settings are
 * requested from the server, cached, and then used. Opening the link tries a specific browser
 * component first, then any app that handles the view intent, then shows a toast.
 */
package com.norvarel.lansarex.yxim.session.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.main.SettingParamsData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.yxim.session.extension.MyDefaultCustomAttachment;
import com.lzy.okgo.callback.AbsCallback;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Describe:默认消息的提示,升级版本
 */

public class MsgDefaultViewHolder extends MsgViewHolderBase {

    private static String TAG = "MsgDefaultViewHolder";
    private LinearLayout rl_default;
    private TextView mTvContent;

    private MyDefaultCustomAttachment attachment;

    public MsgDefaultViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_default_custom_card;
    }

    @Override
    protected void inflateContentView() {
        rl_default = view.findViewById(R.id.rl_default);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
    }

    @Override
    protected void bindContentView() {
        // The text is the same for every unknown type; the attachment is never read.
        mTvContent.setText("未知消息类型\n请点击升级版本查看");
        rl_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转升级
                requestLocalNewestVersion();
            }
        });
    }

    /**
     * 获取本地 缓存中的最新迭代版本信息,如果为空,在请求服务器最新的版本信息.
     *
     */
    private void requestLocalNewestVersion() {
        String settingParams = SpUtils.getString(context, ExtraKeys.settingParamsKey);
        // An empty cache goes straight to the server. A cached "null" parses to null and also goes
        // to the server.
        if (!TextUtils.isEmpty(settingParams)) {
            SettingParamsData paramsData = new Gson().fromJson(settingParams, SettingParamsData.class);
            if (paramsData != null) {
                // The cached URL is used as it is, even if stale; the server is asked only when
                // the cache is absent or unusable.
                skipWebDownload(paramsData.newest_android_setup_url);
            } else {
                //请求服务器最新版本信息
                requestServiceNewestVersion();
            }
        } else {
            //请求服务器最新版本信息
            requestServiceNewestVersion();
        }
    }

    /**
     * 请求服务器最新版本的信息
     */
    private void requestServiceNewestVersion() {
        Type type = new TypeToken<BaseResponseBean<SettingParamsData>>() {
        }.getType();

        // An Activity context gets a callback that shows a progress dialog; any other context gets
        // a plain callback, and both handle success the same way.
        if (context instanceof Activity) {
            HttpRequests.getWithParams(context, UrlConstants.settings, null, (AbsCallback) new DialogCallback<BaseResponseBean<SettingParamsData>>((Activity) context, type, "正在获取新版本信息...") {
                @Override
                public void onSuccess(BaseResponseBean<SettingParamsData> responseBean, Call call, Response response) {
                    SettingParamsData data = responseBean.data;
                    // The data is cached even when null. Gson writes null as "null", so the next
                    // tap parses it back to null and asks the server again.
                    SpUtils.putString(context, ExtraKeys.settingParamsKey, new Gson().toJson(data).toString());

                    if (data != null) {
                        skipWebDownload(data.newest_android_setup_url);
                    }
                }

                @Override
                public void onDataOrNetError(ApiException e) {
                    // A failure is only logged; nothing opens and no toast appears.
                    LogUtils.printLong(TAG, "请求失败" + e);
                }
            });
        } else {
            HttpRequests.getWithParams(context, UrlConstants.settings, null, (AbsCallback) new ExceptionCallback<BaseResponseBean<SettingParamsData>>(type) {
                @Override
                public void onSuccess(BaseResponseBean<SettingParamsData> responseBean, Call call, Response response) {
                    SettingParamsData data = responseBean.data;
                    SpUtils.putString(context, ExtraKeys.settingParamsKey, new Gson().toJson(data).toString());

                    if (data != null) {
                        skipWebDownload(data.newest_android_setup_url);
                    }
                }

                @Override
                public void onDataOrNetError(ApiException e) {
                    LogUtils.printLong(TAG, "请求失败" + e);
                }
            });
        }



    }


    /**
     * 跳转Web网页下载
     */
    private void skipWebDownload(String downloadSkipUrl) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(downloadSkipUrl);
            intent.setData(content_url);
            // Pins the stock browser component. If it is missing, startActivity throws, and the
            // catch falls back to a generic intent.
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            context.startActivity(intent);
        } catch (Exception e) {
            //没有该浏览器
            try {
                // A plain view intent lets the system pick any app that can open the URL.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadSkipUrl)));
            } catch (Exception ex) {
                // Both attempts threw, so the user is told to use an app store instead.
                ToastUtils.show("跳转下载失败了，请转至应用商店下载");
            }
        }
    }


    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_left_white_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_right_blue_bg;
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
    }


}
