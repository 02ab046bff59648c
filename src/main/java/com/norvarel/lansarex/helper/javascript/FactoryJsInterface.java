/*
 * Bridges JavaScript in the factory web pages to native screens in the app: methods marked with
 * @JavascriptInterface are called by page scripts to open activities, change the host
 * FactoryWebViewActivity's title bar, pass share data and start IM chats. WebView invokes these
 * methods on a background thread, so calls that touch views are posted with runOnUiThread, while
 * most navigation calls start activities directly. The contact flow runs contact_other →
 * parseFactoryInfo (which uses sanitizeJson) → ShareHelper, or → ensureFriendThenSend →
 * sendTopicMessage → HTTP request → IM text message. The loading dialog field is shared along that
 * chain and dismissed in every HTTP callback except the initial friend-add error.
 */
package com.norvarel.lansarex.helper.javascript;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.net.bean.FactoryCollectBean;
import com.norvarel.lansarex.net.bean.H5FactoryImageShow;
import com.norvarel.lansarex.net.bean.account.JsGetUserInfoBean;
import com.norvarel.lansarex.net.bean.factory.FactoryWebDetailData;
import com.norvarel.lansarex.net.bean.topic.UpLoadTopic;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.ui.activity.account.UserCardActivity;
import com.norvarel.lansarex.ui.activity.authentication.IdCertificateActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductDetailActivity;
import com.norvarel.lansarex.ui.activity.deal.order_submit.SubmitOrderActivity;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.ui.activity.factory.EditFactoryHeadImgActivity;
import com.norvarel.lansarex.ui.activity.factory.EditFactoryImageActivity;
import com.norvarel.lansarex.ui.activity.factory.EditFactoryInfoActivity;
import com.norvarel.lansarex.ui.activity.factory.EditFactoryServantsActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueFactoryProActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.activity.wallet.FactoryRechargeActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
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
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FactoryJsInterface {
    private static final String TAG = "FactoryJavaScriptObject";

    /**
     * Context used for intents, preferences and toasts; activity is the host page, used to start
     * screens, run UI work and call its title-bar and share setters.
     */
    private Context context;
    private FactoryWebViewActivity activity;

    /**
     * Loading dialog created in ensureFriendThenSend and dismissed by the request callbacks in
     * sendTopicMessage; each new contact call replaces it.
     */
    private Dialog dialog;
    private Gson gson;

    /**
     * Leaves context, activity and gson null, so the bridge methods only work on instances built
     * with the two-argument constructor.
     */
    public FactoryJsInterface() {

    }

    public FactoryJsInterface(Context context, FactoryWebViewActivity activity) {
        this.context = context;
        this.activity = activity;
        gson = new Gson();
    }

    /**
     * 处理得到的工厂信息
     *
     * @param jsonString 需要解析的json数据
     */
    /*
    {
        "factory_info": "",
        "tiao_url": ""
    }
    */
    public FactoryCollectBean parseFactoryInfo(String jsonString) {
        // Stays null when either JSON step throws, and callers treat null as the signal to fall
        // back to the friend-and-topic path.
        FactoryCollectBean mFactoryCollectBean = null;
        try {
            // The outer object must contain both factory_info and tiao_url, because getString
            // throws JSONException if either key is missing.
            JSONObject mJsonObject = new JSONObject(jsonString);
            String factoryInfo = mJsonObject.getString("factory_info");
            String tiaoUrl = mJsonObject.getString("tiao_url");
            factoryInfo = factoryInfo.trim();

            // Inner quotes inside values are turned into curly quotes first, so removing straight
            // quotes on the next line does not merge or split values.
            factoryInfo = sanitizeJson(factoryInfo);

            // After all straight quotes are stripped, Gson still parses the unquoted text because
            // Gson.fromJson(String) reads leniently; the following line drops U+00A0 non-breaking
            // spaces matched by the regex \xa0.
            String newFormatInfo = factoryInfo.replaceAll("\"", "");
            newFormatInfo = newFormatInfo.replaceAll("\\xa0", "");

            FactoryWebDetailData factoryDetailData = gson.fromJson(newFormatInfo, FactoryWebDetailData.class);

            List<String> products = factoryDetailData.product_image;
            List<String> logoUrls = factoryDetailData.logo;
            // The first logo and the first product image are logged, with a fixed fallback URL
            // when a list is null or empty.
            LogUtils.printLong(TAG, (null != logoUrls && 0 != logoUrls.size()) ? logoUrls.get(0) : "http://www.baidu.com");
            LogUtils.printLong(TAG, (null != products && 0 != products.size()) ? products.get(0) : "http://www.baidu.com");

            // A missing logo becomes an empty string, but a missing product image becomes the same
            // fixed fallback URL used in the log line.
            mFactoryCollectBean = FactoryCollectBean.createInfoFromH5(
                    factoryDetailData.serial_number,
                    (null != logoUrls && 0 != logoUrls.size()) ? logoUrls.get(0) : "",
                    factoryDetailData.factory_brand,
                    factoryDetailData.factory_profile,
                    (null != products && 0 != products.size()) ? products.get(0) : "http://www.baidu.com",
                    tiaoUrl,
                    factoryDetailData.updated_at,
                    factoryDetailData.is_vip);

        } catch (JSONException | JsonSyntaxException e) {
            e.printStackTrace();
        }

        return mFactoryCollectBean;
    }


    /**
     * Opens a factory detail page in a new web screen, adding the IM account, user id (0 when not
     * stored), nav height and app version to the URL's query. url must already contain a '?'
     * because the parameters are joined with '&'.
     */
    @JavascriptInterface
    public void app_look_fac_mess(String url, String shareUrl, boolean hasStatus, String hexColor) {
        LogUtils.printLong("wang", "shareUrl:" + shareUrl);
        // nav_px is the px2dp result for the status bar plus 48; for example, if px2dp gives 24,
        // nav_px=72. nav_height() returns the same value.
        int statusHeightPx = ScreenUtils.px2dp(this.context, ScreenUtils.getStatusBarHeight(context));
        int statusHeightDp = statusHeightPx + 48;
        url = url + "&acc_id=" + SpUtils.getString(this.context, ExtraKeys.loginUserImAccount) +
                "&user_id=" + SpUtils.getInt(this.context, ExtraKeys.loginUserId, 0) +
                "&nav_px=" + statusHeightDp + "&app_and=" + ScreenUtils.getVersionName(this.context);
        LogUtils.printLong("wang", "跳转的url:" + url);
        // The URL is built and logged even when the user is not logged in, but the screen opens
        // only after checkLoggedIn passes.
        if (LoginHelper.checkLoggedIn(this.context)) {
            Intent intent = new Intent(this.activity, FactoryWebViewActivity.class);
            // hasStatus true selects the no-status (immersive) action, and false selects the
            // has-status action.
            if (hasStatus) {
                intent.setAction(ActionKeys.skipToNoStatusWebviewAction); // 沉浸式方式打开
            } else {
                intent.setAction(ActionKeys.skipToHasStatusWebviewAction); // 默认方式打开
            }
            intent.putExtra(ExtraKeys.webviewUrl, url);
            intent.putExtra(ExtraKeys.shareUrl, shareUrl);
            intent.putExtra(ExtraKeys.hexColor, hexColor); // 设置目标页面titleBar的背景颜色
            intent.putExtra(ExtraKeys.showShareIconKey, true);
            this.activity.startActivity(intent);
            this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            LogUtils.printLong(TAG, "详情地址: " + url + " ---- 分享地址: " + shareUrl + " ---- 是否展示" + hasStatus);
        }
    }

    /**
     * 更新当前Activity的透明度
     *
     * @param alpha    当前透明度
     * @param text     当前说明展示的文字
     * @param hexColor 当前颜色的16进制值
     * @param extra    拓展
     */
    @JavascriptInterface
    public void app_change_alpha_color(final float alpha, final String text, final String hexColor, final String extra) {
        LogUtils.printLong(TAG, "当前透明度: " + alpha + " ---- 当前颜色值: " + hexColor);
        // Posted to the UI thread because the title bar is a view and this method is called on the
        // WebView's bridge thread.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FactoryJsInterface.this.activity.updateTitleBarAlpha(alpha, text, hexColor, extra);
            }
        });
    }

    /**
     * ------------------------------------------------工厂管理中心的调用------------------------------------------------
     */

    /**
     * 更换logo
     *
     * @param factoryId 工厂ID
     */
    @JavascriptInterface
    public void app_change_factory_logo(String factoryId) {
        // factoryId must be a decimal integer string; an empty or null id does nothing, and a
        // non-numeric id makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(factoryId)) {
            Intent intent = new Intent(context, EditFactoryHeadImgActivity.class);
            intent.putExtra(ExtraKeys.factoryId, Integer.parseInt(factoryId));
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * 编辑联系人相关
     *
     * @param factoryId 工厂ID
     */
    @JavascriptInterface
    public void app_change_lianxiren_message(String factoryId) {
        // Same precondition as the other edit calls; the id is parsed and passed to the servants
        // editor's own start helper.
        if (!TextUtils.isEmpty(factoryId)) {
            EditFactoryServantsActivity.start(activity, Integer.parseInt(factoryId));
        }
    }

    /**
     * 更换工厂图片
     *
     * @param factoryId 工厂ID
     */
    @JavascriptInterface
    public void app_change_factory_imgs(String factoryId) {
        // Opens the factory image editor with the parsed id; empty ids are ignored.
        if (!TextUtils.isEmpty(factoryId)) {
            Intent intent = new Intent(context, EditFactoryImageActivity.class);
            intent.putExtra(ExtraKeys.factoryId, Integer.parseInt(factoryId));
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }


    /**
     * 编辑工厂信息
     *
     * @param factoryId 工厂ID
     */
    @JavascriptInterface
    public void app_change_factory_messages(String factoryId) {
        // Opens the factory info editor with the parsed id; empty ids are ignored.
        if (!TextUtils.isEmpty(factoryId)) {
            Intent intent = new Intent(context, EditFactoryInfoActivity.class);
            intent.putExtra(ExtraKeys.factoryId, Integer.parseInt(factoryId));
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * ------------------------------------------------商品管理中心的调用------------------------------------------------
     */

    @JavascriptInterface
    public void app_look_zhuying(String url, String myShareUrl) {
        Intent intent = new Intent(this.context, FactoryWebViewActivity.class);
        // app_and is appended with '&', so url is expected to already have a query string.
        url = url + "&app_and=" + ScreenUtils.getVersionName(this.context);
        intent.putExtra(ExtraKeys.webviewUrl, url);
        // The user id is joined straight onto "/8243588" without a separator, so user_id 15 gives
        // ".../824358815". UserInfoManager.getUserInfo() must return a non-null user at this
        // point.
        myShareUrl = myShareUrl + "/8243588" + UserInfoManager.getUserInfo().user_id;
        intent.putExtra(ExtraKeys.shareUrl, myShareUrl);
        intent.putExtra(ExtraKeys.showShareIconKey, true);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * ------------------------------------------------商品管理中心的调用------------------------------------------------
     */

    /**
     * 换肤完成
     */
    @JavascriptInterface
    public void app_huanfu_wanbi() {
        // Broadcasts refreshWebAction so listening pages reload after the skin change, then shows
        // a toast and closes this page.
        Intent intent = new Intent();
        intent.setAction(ActionKeys.refreshWebAction);
        activity.sendBroadcast(intent);
        ToastUtils.show("修改成功");
        activity.finish();
    }

    /**
     * 编辑主营
     *
     * @param factoryId 工厂ID
     * @param productId 商品ID
     */
    @JavascriptInterface
    public void app_change_zhuying(String factoryId, String productId) {
        // Both ids must be numeric strings. A productId of -1 means a new item and leaves
        // overrideUp empty; any other id, such as 42, passes editProductAction so the issue screen
        // edits the existing product.
        if (!TextUtils.isEmpty(factoryId) && !TextUtils.isEmpty(productId)) {
            LogUtils.printLong(TAG, "factory_id: " + factoryId + " ---- product_id: " + productId);
            String overrideUp = "";
            overrideUp = (-1 != Integer.parseInt(productId)) ? ActionKeys.editProductAction : overrideUp;
            IssueFactoryProActivity.start(this.context, Integer.parseInt(factoryId), Integer.parseInt(productId), overrideUp); // 主营信息
        }
    }

    /**
     * 换肤入口跳转到支付界面
     */
    @JavascriptInterface
    public void pay_for_vip() {
        LogUtils.printLong(TAG, "跳转到支付界面");
        // The recharge screen opens only for a logged-in user.
        if (LoginHelper.checkLoggedIn(context)) {
            Intent intent = new Intent(this.activity, FactoryRechargeActivity.class);
            this.activity.startActivity(intent);
            this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * 显示证书的APPTitleBar
     */
    @JavascriptInterface
    public void app_zhengshu_show() {
        LogUtils.printLong(TAG, "显示titlebar");
        // Runs on the UI thread because it changes the host's view visibility.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FactoryJsInterface.this.activity.showNoStatusContent();
            }
        });
    }

    /**
     * 隐藏证书的APPTitleBar
     */
    @JavascriptInterface
    public void app_zhengshu_hide() {
        LogUtils.printLong(TAG, "隐藏titlebar");
        // Mirrors app_zhengshu_show and reverses its visibility change.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FactoryJsInterface.this.activity.hideNoStatusContent();
            }
        });
    }

    /**
     * contactType "0" means a factory contact: a parsable targetJson is sent as a factory card,
     * and an unparsable one falls back to the friend check plus topic message. Any other type
     * sends the JSON as product info. The login check is applied only on the factory-card branch.
     */
    @JavascriptInterface
    public void contact_other(final String targetId, final String cloudId, final String targetJson, final String contactType) {
        LogUtils.printLong("wang", "targetJson:" + targetJson);
        if ("0".equals(contactType)) {

            LogUtils.printLong(TAG, "目标ID: " + targetId + " ---- 目标对象的云信ID: " + cloudId + " ---- 目标JSON: " + targetJson + " ---- 当前联系的类型: " + contactType);
            final FactoryCollectBean mFactoryCollectBean = parseFactoryInfo(targetJson);
            // A null bean means parseFactoryInfo failed, so the fallback branch below is used in
            // place of the card.
            if (mFactoryCollectBean != null) {
                if (LoginHelper.checkLoggedIn(context)) {
                    //发送工厂名片，并跳转到聊天界面
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShareHelper.sendFactory(context, mFactoryCollectBean, cloudId);
                        }
                    });
                }
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ensureFriendThenSend(targetId, cloudId);
                    }
                });
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareHelper.sendProductInfoFromJson(context, cloudId, targetJson);
                }
            });
        }
    }

    /**
     * Creates the loading dialog on every call, but shows it only when handleLoginState passes;
     * otherwise nothing else happens. Friends get the topic sent at once, and non-friends are
     * added first through UserPageHelper.
     */
    private void ensureFriendThenSend(final String toAccId, final String cloudId) {
        dialog = DialogHelper.createLoadingDialog(context, "请等待...");
        if (LoginStatusChecker.handleLoginState(context)) {
            dialog.show();
            //判断对方是否是好友
            if (NIMClient.getService(FriendService.class).isMyFriend(cloudId)) {
                //是好友直接发送
                sendTopicMessage(cloudId, toAccId);
            } else {
                //不是好友先添加好友，再发送
                UserPageHelper.GetUserInfoAndAdd(context, dialog, cloudId, new UserPageHelper.OnDataComplete() {
                    // The topic is sent only after the add succeeds; onError is empty, so a failed
                    // add does not send and does not dismiss the dialog here.
                    @Override
                    public void onSuccess() {
                        //添加好友成功，发送
                        sendTopicMessage(cloudId, toAccId);
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        }
    }

    /**
     * accountId is the peer's IM account (cloudId) and topicId is the target id from the page, so
     * callers pass them in the opposite order from ensureFriendThenSend's parameters.
     */
    private void sendTopicMessage(final String accountId, String topicId) {

        HttpRequester<BaseResponseBean<UpLoadTopic>> requester = new HttpRequester<BaseResponseBean<UpLoadTopic>>(context);
        HttpParams params = new HttpParams();
        // Form fields for the addtopic operation; topic_type is fixed to "factory" for this
        // bridge.
        params.put("operation", "addtopic", new boolean[0]);
        params.put("facc_id", accountId, new boolean[0]);
        params.put("topic_id", topicId, new boolean[0]);
        params.put("topic_type", "factory", new boolean[0]);
        // The TypeToken keeps the generic type BaseResponseBean<UpLoadTopic> at runtime so the
        // requester can deserialize the response into it.
        Type singletonTokenFt = new TypeToken<BaseResponseBean<UpLoadTopic>>() {
        }.getType();
        requester.postForType(UrlConstants.imFriendChatTopic, params, singletonTokenFt, TAG);

        // Every callback path dismisses the shared dialog, either directly or through its handle*
        // helper.
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<UpLoadTopic>>() {
            @Override
            public void success(BaseResponseBean<UpLoadTopic> result) {
                handleSuccess(result);
            }

            @Override
            public void errorDueToNull(String tips) {
                dialog.dismiss();
                LogUtils.printLong(TAG, tips);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                dialog.dismiss();
                // Network loss gets its own toast; any other failure is logged and shows the
                // generic request-failure text.
                if (!NetworkStateUtils.isNetworkAvailable(context)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong(TAG, "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<UpLoadTopic> result) {
                handleVerifyError(result);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<UpLoadTopic> result) {
                handleOtherError(result);
            }

            // Opens the P2P chat first and then sends the topic text returned by the server, so
            // result.data must be non-null on success.
            protected void handleSuccess(BaseResponseBean<UpLoadTopic> result) {
                dialog.dismiss();
                SessionHelper.startP2PSession(context, accountId);

                //发送消息
                IMMessage textMessage = MessageBuilder.createTextMessage(
                        accountId, // 接收对象
                        SessionTypeEnum.P2P, // 聊天类型，单聊或群组
                        result.data.topic // 文本内容
                );
                // Existing remote extension entries are kept, and messagetype=1 is added so the
                // receiving side can tell this topic message apart from plain text.
                Map<String, Object> values = textMessage.getRemoteExtension();

                if (values == null) {
                    values = new HashMap<>();
                }
                values.put("messagetype", 1);

                textMessage.setRemoteExtension(values);
                // 将消息发送给对方
                NIMClient.getService(MsgService.class).sendMessage(textMessage, false);
                // Tells ImHelper to refresh the session list so the new message shows in recent
                // chats.
                ImHelper.getInstace().notifySessionRefresh();
            }

            // A verification error is treated as an expired login: the server message is shown,
            // the login screen is opened and cached login data is cleared.
            protected void handleVerifyError(BaseResponseBean<UpLoadTopic> result) {
                dialog.dismiss();
                ToastUtils.show(result.err_msg);
                LoginStatusChecker.gotoLogin(context, "");
                LoginCacheCleaner.clearLoginCache(context);
            }

            protected void handleOtherError(BaseResponseBean<UpLoadTopic> result) {
                dialog.dismiss();
                ToastUtils.show(result.err_msg);
            }
        });

    }

    /**
     * 转换JSON
     *
     * @param factoryInfo JSON字符串
     * @return 转换结果
     */
    private static String sanitizeJson(String factoryInfo) {
        // Works on a copy of the characters. Every ':' directly followed by '"' starts a scan for
        // the closing quote: a '"' followed by ',' or '}' ends the value, any other '"' becomes
        // '”', and each '-' becomes a space. For example, :"a"b-c", becomes :"a”b c",.
        char[] jsonDataToSanitize = factoryInfo.toCharArray();
        char[] sanitizedJson = factoryInfo.toCharArray();
        int length = jsonDataToSanitize.length;

        for (int i = 0; i < length; i++) {
            // Reading i + 1 and k + 1 assumes the text does not end right after ':' or a quote;
            // valid factory JSON ends with '}', which satisfies this.
            if (jsonDataToSanitize[i] == ':' && jsonDataToSanitize[i + 1] == '"') {
                for (int k = i + 2; k < length; k++) {
                    if (jsonDataToSanitize[k] == '"') {
                        if (jsonDataToSanitize[k + 1] == ',' || jsonDataToSanitize[k + 1] == '}') {
                            if (jsonDataToSanitize[k + 1] == ',' || jsonDataToSanitize[k + 1] == '}') {
                                break;
                            }
                        } else {
                            jsonDataToSanitize[k] = '”';
                        }
                    } else if (jsonDataToSanitize[k] == '-') {
                        jsonDataToSanitize[k] = ' ';
                    }
                }
            }
        }

        // Copies the edited characters into the second array, which is then returned as the new
        // string.
        for (int i = 0; i < length; i++) {
            sanitizedJson[i] = jsonDataToSanitize[i];
        }

        return new String(sanitizedJson);

    }

    /**
     * Opens the skin-change link with default extras, so there is no action and no share icon.
     */
    @JavascriptInterface
    public void app_href_huanfu(String link) {
        Intent intent = new Intent(this.context, FactoryWebViewActivity.class);
        intent.putExtra(ExtraKeys.webviewUrl, link);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @JavascriptInterface
    public void goProductDetail(String list, String product_id) {
        LogUtils.printLong("wang", "json:" + list + ",product_id" + product_id);
        if (TextUtils.isEmpty(list)) {
            ProductDetailActivity.start(context, Integer.valueOf(product_id));
        } else {
            app_see_product_imgs(list);
        }
    }


    /**
     * Uses skipToWatchMeeAction so the host can set up the viewer-list page.
     */
    @JavascriptInterface
    public void who_watch_me(String link) {
        Intent intent = new Intent(this.context, FactoryWebViewActivity.class);
        intent.putExtra(ExtraKeys.webviewUrl, link);
        intent.setAction(ActionKeys.skipToWatchMeeAction);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //向web端提供用户信息，未登录时返回"0"
    @JavascriptInterface
    public String GetUserMessageToWeb() {
        if (LoginStatusChecker.handleLoginState(context)) {
            return new Gson().toJson(new JsGetUserInfoBean(UserInfoManager.getAccInfo().acc_id, UserInfoManager.getUserInfo().user_id));
        } else {
            return "0";
        }
    }

    /**
     * Only stores the share data on the host, and the share action reads it later.
     */
    @JavascriptInterface
    public void show_share_icon(String title, String description, String forward_img, String forward_url) {
        LogUtils.printLong("wang", "show_share_icon");

        activity.setShareInfo(title, description, forward_img, forward_url);
    }

    /**
     * The long IM account id is turned into a string for the user card screen.
     */
    @JavascriptInterface
    public void click_see_app(long fromAccId) {
        UserCardActivity.start(context, "" + fromAccId);
    }

    /**
     * Passes the product share URL and the f value to the host unchanged.
     */
    @JavascriptInterface
    public void pro_share(String url, String f) {
        LogUtils.printLong("wang", "zhuzhutest,f:" + f);

        activity.setProductShareInfo(url, f);
    }

    /**
     * Passes the factory share JSON and forward URL to the host unchanged.
     */
    @JavascriptInterface
    public void fac_share(String json, String forwardUrl) {
        LogUtils.printLong("wang", "fac_share,json:" + json + ",forwardUrl:" + forwardUrl);
        activity.setFactoryShareInfo(json, forwardUrl);
    }

    /**
     * Any exception from parsing the id or opening the order screen is caught and shown as a
     * purchase-failure toast.
     */
    @JavascriptInterface
    public void buy_product(String product_id) {
        LogUtils.printLong("wang", "product_id:" + product_id);
        try {
            SubmitOrderActivity.launchWithProductId(context, Integer.valueOf(product_id));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("购买失败");
        }
    }

    /**
     * Both values are forwarded unchanged to the borrow-sale detail screen.
     */
    @JavascriptInterface
    public void app_dropShopping_product_detail(String product_uuid, String show_image_symbol) {
        BorrowProductDetailActivity.launch(context, product_uuid, show_image_symbol);
    }

    @JavascriptInterface
    public void app_see_product_imgs(String list) {
        LogUtils.printLong("wang", "list:" + list);
        try {
            // Removes every space, including spaces inside values, before Gson parses the image
            // list; any parse or launch error shows a format-error toast.
            list = list.replace(" ", "");
            LogUtils.printLong("wang", "list：:" + list);
            H5FactoryImageShow mH5FactoryImageShow = gson.fromJson(list, H5FactoryImageShow.class);
            RecommendImageDetailActivity.startFromShow(context, mH5FactoryImageShow);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("未能读取数据，因为他的格式不正确");
        }

    }

    /**
     * A non-numeric or null product_id is caught and shown as a data-parse-error toast.
     */
    @JavascriptInterface
    public void app_show_product(String product_id) {
        //获取商品详情
        try {
            Integer productId = Integer.valueOf(product_id);
            ProductDetailActivity.start(context, productId);
        } catch (Exception e) {
            ToastUtils.show("数据解析出错");
        }
    }

    /**
     * Only 1 triggers the refresh broadcast, and any other value just closes. The reverse slide
     * animation matches going back.
     */
    @JavascriptInterface
    public void app_close_web(int show_reload) {
        //关闭WebView,参数为是否需要通知原页面刷新,int 1/0
        if (show_reload == 1) {
            Intent intent = new Intent();
            intent.setAction(ActionKeys.refreshWebAction);
            activity.sendBroadcast(intent);
        }
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Both flags are compared with 1: immerse_style 1 opens immersive (no status bar), and
     * show_share_icon 1 adds the share icon; any other value uses the default.
     */
    @JavascriptInterface
    public void app_jump_web(String jump_url, String forward_url, int
            show_share_icon, int immerse_style) {
        Log.i("h5", "--- factory ");
        Intent intent = new Intent(this.context, FactoryWebViewActivity.class);
        if (immerse_style == 1) {
            intent.setAction(ActionKeys.skipToNoStatusWebviewAction); // 沉浸式方式打开
        } else {
            intent.setAction(ActionKeys.skipToHasStatusWebviewAction); // 默认方式打开
        }
        if (show_share_icon == 1) {
            intent.putExtra(ExtraKeys.showShareIconKey, true);
        }
        intent.putExtra(ExtraKeys.webviewUrl, jump_url);
        intent.putExtra(ExtraKeys.shareUrl, forward_url);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Gives pages the same nav height sent as nav_px in app_look_fac_mess: the px2dp status bar
     * value plus 48.
     */
    @JavascriptInterface
    public int nav_height() {//获取状态栏加标题栏的高度
        int statusHeight = ScreenUtils.px2dp(this.context, ScreenUtils.getStatusBarHeight(context));
        return statusHeight + 48;
    }

    /**
     * Customer service only shows an unavailable toast and opens no screen.
     */
    @JavascriptInterface
    public void app_contact_servant() {//跳转客服
        Log.i("h6", "跳转客服");
        ToastUtils.show(context.getResources().getString(R.string.customer_service_unavailable));
    }

    /**
     * Opens the ID certification screen without checking login first.
     */
    @JavascriptInterface
    public void app_certification_list() {//跳转认证
        Log.i("h6", "跳转认证");
        IdCertificateActivity.launch(context);
    }
}
