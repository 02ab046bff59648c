/*
 * Exposes Java methods to page JavaScript so a web page can open screens, show a share dialog,
 * copy text, open an image viewer and start a chat. The constructor used decides which methods
 * work: the (Context, Activity) form sets activity for the navigation methods, while the (Context,
 * int, ShareListener) form sets only the share fields and leaves activity null. skipToContact and
 * sendTopicMessage form one chain: login check, then a friend check or add, then a topic request
 * whose success opens a P2P session and sends the topic as a message.
 */
package com.norvarel.lansarex.helper.javascript;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.net.bean.H5FactoryImageShow;
import com.norvarel.lansarex.net.bean.topic.UpLoadTopic;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.activity.WebViewActivity;
import com.norvarel.lansarex.ui.activity.authentication.FactoryAuthStep1Activity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.activity.wallet.FactoryRechargeActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.bottomDialog.ShareDialog;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.LoginCacheCleaner;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.yxim.ImHelper;
import com.norvarel.lansarex.yxim.contact.UserPageHelper;
import com.norvarel.lansarex.yxim.session.SessionHelper;
import com.lzy.okgo.model.HttpParams;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * webview中JS与Android交互类
 */
public class WebJsBridge {

    private static final String TAG = "JavaScriptObject";

    private Context context;
    private Activity activity;
    private Dialog loadingDialog;

    /**
     * Passed to every ShareDialog; only the three-argument constructor sets it.
     */
    private ShareDialog.ShareListener shareCallback; // 分享事件回调

    /**
     * Appended as "?id=" to the logged URL in shareToInvite; it stays 0 unless the share
     * constructor was used.
     */
    private int shareId;

    public WebJsBridge() {
    }

    public WebJsBridge(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public WebJsBridge(Context context, int shareId, ShareDialog.ShareListener shareCallback) {
        this.context = context;
        this.shareId = shareId;
        this.shareCallback = shareCallback;
    }

    /**
     * Opens url in a new WebViewActivity with a slide-in transition. It needs activity, so it only
     * works on a bridge built with the (Context, Activity) constructor.
     */
    @JavascriptInterface
    public void startNewActivity(String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(ExtraKeys.webviewUrl, url);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        LogUtils.printLong(WebJsBridge.TAG, url);
    }

    /**
     * 弹出分享对话框
     *
     * @param url 分享链接
     */
    @JavascriptInterface
    public void shareToInvite(String url) {
        // The url appears only in the log line; the sharing itself is handled by shareCallback
        // through the dialog.
        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.setListener(shareCallback);
        shareDialog.show();
        LogUtils.printLong(WebJsBridge.TAG, url + "?id=" + shareId);
    }

    @JavascriptInterface
    public void pay_for_vip() {
        LogUtils.printLong(WebJsBridge.TAG, "跳转到支付界面");
        // 判断登录页面
        if (LoginHelper.checkLoggedIn(context)) {
            Intent intent = new Intent(activity, FactoryRechargeActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }


    // 跳转到聊天界面
    @JavascriptInterface
    public void skipToContact(final String accId, final String factoryId) {
        LogUtils.printLong("wang", "accId:" + accId + ",factoryId:" + factoryId);
        // Each call creates a new dialog and stores it in the field, so the callbacks in
        // sendTopicMessage dismiss the dialog from the latest call.
        loadingDialog = DialogHelper.createTipDialog(context, "请等待...");

        // If handleLoginState returns false, the dialog is created but never shown and no chat is
        // started.
        if (LoginStatusChecker.handleLoginState(context)) {
            loadingDialog.show();
            // Friends go straight to the topic request. Other users are first fetched and added
            // through UserPageHelper, which also gets loadingDialog, and the topic is sent only
            // after its onSuccess.
            boolean isMyFriend = NIMClient.getService(FriendService.class).isMyFriend(accId);
            if (isMyFriend) {
                sendTopicMessage(accId, factoryId);
            } else {
                UserPageHelper.GetUserInfoAndAdd(context, loadingDialog, accId, new UserPageHelper.OnDataComplete() {
                    @Override
                    public void onSuccess() {
                        sendTopicMessage(accId, factoryId);
                    }

                    // On error the topic message is not sent.
                    @Override
                    public void onError() {

                    }
                });
            }
        }
    }

    /**
     * Registers the topic with the server before any chat message is sent: operation addtopic,
     * topic_type "factory", and factoryId as topic_id. Every result callback below dismisses
     * loadingDialog.
     */
    private void sendTopicMessage(final String accId, final String factoryId) {
        HttpRequester<BaseResponseBean<UpLoadTopic>> requester = new HttpRequester<>(context);
        HttpParams params = new HttpParams();
        params.put("operation", "addtopic");
        params.put("facc_id", accId);
        params.put("topic_id", factoryId);
        params.put("topic_type", "factory");
        Type type = new TypeToken<BaseResponseBean<UpLoadTopic>>() {
        }.getType();
        requester.postForType(UrlConstants.imFriendChatTopic, params, type, TAG);
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<UpLoadTopic>>() {
            @Override
            public void success(BaseResponseBean<UpLoadTopic> upLoadTopicBaseResponseBean) {
                // 发送成功
                handleSuccess(upLoadTopicBaseResponseBean);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<UpLoadTopic> upLoadTopicBaseResponseBean) {
                handleOthers(upLoadTopicBaseResponseBean);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<UpLoadTopic> upLoadTopicBaseResponseBean) {
                handleVerify(upLoadTopicBaseResponseBean);
            }

            public void handleSuccess(BaseResponseBean<UpLoadTopic> bean) {
                // 取消加载对话框
                loadingDialog.dismiss();
                SessionHelper.startP2PSession(context, accId);
                // 发送消息
                IMMessage topicMessage = MessageBuilder.createTextMessage(accId, SessionTypeEnum.P2P, bean.data.topic);
                Map<String, Object> map = topicMessage.getRemoteExtension();
                if (map == null) {
                    map = new HashMap<String, Object>();
                }
                // Tags the message with the remote extension messagetype=1, added to any existing
                // extension map.
                map.put("messagetype", 1);
                topicMessage.setRemoteExtension(map);
                // The false argument is the resend flag of MsgService.sendMessage, so this goes
                // out as a new message.
                NIMClient.getService(MsgService.class).sendMessage(topicMessage, false);
                // 刷新会话列表
                ImHelper.getInstace().notifySessionRefresh();
            }

            // A verification error is treated as an expired login: show the server message, open
            // the login screen, then clear the cached login data.
            public void handleVerify(BaseResponseBean<UpLoadTopic> bean) {
                // 取消加载对话框
                loadingDialog.dismiss();
                ToastUtils.show(bean.err_msg);
                // 跳转到登录注册界面
                LoginStatusChecker.gotoLogin(context, "");
                // 清除登录缓存
                LoginCacheCleaner.clearLoginCache(context);
            }

            public void handleOthers(BaseResponseBean<UpLoadTopic> bean) {
                // 取消加载对话框
                loadingDialog.dismiss();
                ToastUtils.show(bean.err_msg);
            }

            @Override
            public void errorDueToNull(String msg) {
                // 请求成功但返回数据不规范
                loadingDialog.dismiss();
                LogUtils.printLong(TAG, msg);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // 请求失败
                loadingDialog.dismiss();
                // With no network available, the network tip is shown instead of the generic
                // failure tip.
                if (!NetworkStateUtils.isNetworkAvailable(context)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    return;
                }

                LogUtils.printLong(TAG, "请求失败" + e);
                ToastUtils.showResource(R.string.request_netword_failure_tips1);
            }
        });
    }

    @JavascriptInterface
    public void example() {
        ToastUtils.show("调用了安卓本地的代码");
    }

    /**
     * 厂家的确认
     */
    @JavascriptInterface
    public void return_factory_sure() {
        LogUtils.printLong("wang", "return_factory_sure");
        // The next line casts context to Activity to finish it, so this bridge's context must be
        // an Activity for this call.
        FactoryAuthStep1Activity.start(context);
        ((Activity) context).finish();
    }

    // 解析h5传来的json并打开图片详情
    @JavascriptInterface
    public void app_see_product_imgs(String list) {
        LogUtils.printLong("wang", "list:" + list);
        try {
            // All spaces are removed before parsing, including spaces inside string values. Parse
            // errors are caught below and reported with a toast.
            String replace = list.replace(" ", "");
            LogUtils.printLong("wang", "list：:" + replace);
            H5FactoryImageShow fromJson = new Gson().fromJson(replace, H5FactoryImageShow.class);
            RecommendImageDetailActivity.startFromShow(context, fromJson);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("未能读取数据，因为他的格式不正确");
        }

    }

    // 关闭页面
    @JavascriptInterface
    public void webdismiss() {
        // The reverse slide animation matches the slide-in used when pages are opened.
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    //复制内容到剪贴板
    @JavascriptInterface
    public void webTextCopy(String str) {

        // The copied text replaces the current primary clip under the label "Label".
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", str));
        ToastUtils.show("已复制到剪贴板");
    }
}
