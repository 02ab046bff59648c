package com.norvarel.lansarex;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lansarex.image.ImageLoader2;
import com.norvarel.lansarex.helper.image.ImageShareHelper;
import com.norvarel.lansarex.helper.image.OppoPushHelper;
import com.norvarel.lansarex.helper.image.PayHelper;
import com.norvarel.lansarex.module.cache.BsOrderSummaryManager;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.module.cache.UserOrderSummaryManager;
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.message.FloatMessageData;
import com.norvarel.lansarex.net.squirrel.config.NetConfig;
import com.norvarel.lansarex.ui.activity.SplashActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.unicorn.UnicornGlideImageLoader;
import com.norvarel.lansarex.ui.custom.floatMsg.FloatingMsgView;
import com.norvarel.lansarex.ui.custom.tag.TagItem;
import com.norvarel.lansarex.utils.api.EnvironmentConfig;
import com.norvarel.lansarex.yxim.DemoCache;
import com.norvarel.lansarex.yxim.config.preference.Preferences;
import com.norvarel.lansarex.yxim.custom.HhjMessageNotifierCustomization;
import com.norvarel.lansarex.yxim.session.extension.BorrowDetailAttachment;
import com.norvarel.lansarex.yxim.session.extension.CustomAttachParser;
import com.norvarel.lansarex.yxim.session.extension.DemandAttachment;
import com.norvarel.lansarex.yxim.session.extension.FactoryAttachment;
import com.norvarel.lansarex.yxim.session.extension.MyDefaultCustomAttachment;
import com.norvarel.lansarex.yxim.session.extension.ProductInfoAttachment;
import com.norvarel.lansarex.yxim.session.extension.RecommendAttachment;
import com.norvarel.lansarex.yxim.session.viewholder.MsgBorrowViewHolder;
import com.norvarel.lansarex.yxim.session.viewholder.MsgDefaultViewHolder;
import com.norvarel.lansarex.yxim.session.viewholder.MsgFactoryViewHolder;
import com.norvarel.lansarex.yxim.session.viewholder.MsgViewHolderDemand;
import com.norvarel.lansarex.yxim.session.viewholder.ProductMsgViewHolder;
import com.norvarel.lansarex.yxim.session.viewholder.RecommendMsgViewHolder;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import cn.sharesdk.framework.ShareSDK;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: start-up set-up and the state screens share while the process lives.
 */
public class NorvaRelApplication extends Application {

    private static NorvaRelApplication instance;

    /**
     * How many floating messages may show at once; the latest push sets it.
     */
    public static int initCounter = 0;
    /**
     * Start of this run (reset at login). Floating messages created before it are not shown.
     */
    public static long launchTimeMillis = 0;

    // The user's categories while they are being chosen (level-one and level-two tags, and the
    // level-one categories with their children).
    public List<TagItem> tagList = new ArrayList<>();
    public List<TagItem> secondaryTagList = new ArrayList<>();
    public List<CategoryLevelOneData> categoryLevelOneList = new ArrayList<>();

    // Floating messages waiting for a free place in the floating message window.
    public List<FloatMessageData> floatMessageList = new ArrayList<>();
    // The floating message window below Android O.
    public FloatingMsgView floatMessageWindow;

    public static NorvaRelApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        launchTimeMillis = System.currentTimeMillis();
        // Every UrlConstants field is built from these hosts, so this comes before any request.
        EnvironmentConfig.init(this);
        UserInfoManager.init(this);
        BsOrderSummaryManager.init(this);
        UserOrderSummaryManager.init(this);
        NetConfig.initOkGo(this);
        initIm();
        initOutsideSdks();
        ImageLoader2.getInstance().setShareCallback(new ImageShareHelper(this));
    }

    /**
     * The outside SDKs the screens call. Umeng and Bugly take their app keys from the manifest's
     * meta-data (this build has none); the WeChat app id travels with each payment request
     * (PayReq.appId).
     */
    private void initOutsideSdks() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        CrashReport.initCrashReport(this);
        ShareSDK.initSDK(this);
        Unicorn.init(this, null, unicornOptions(), new UnicornGlideImageLoader(this));
        OppoPushHelper.register(this);
        PayHelper.initWxApi(this, null);
    }

    /**
     * NIM with the IM account saved at the last login (it logs in again by itself), the texts of
     * its new-message notifications, the app's custom attachments and the chat rows that show them.
     */
    private void initIm() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();
        LoginInfo loginInfo = TextUtils.isEmpty(account) || TextUtils.isEmpty(token) ? null : new LoginInfo(account, token);
        SDKOptions options = new SDKOptions();
        options.messageNotifierCustomization = new HhjMessageNotifierCustomization();
        NIMClient.init(this, loginInfo, options);
        if (loginInfo != null) {
            DemoCache.setAccount(account);
        }
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.registerMsgItemViewHolder(DemandAttachment.class, MsgViewHolderDemand.class);
        NimUIKit.registerMsgItemViewHolder(RecommendAttachment.class, RecommendMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(FactoryAttachment.class, MsgFactoryViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(ProductInfoAttachment.class, ProductMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(BorrowDetailAttachment.class, MsgBorrowViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(MyDefaultCustomAttachment.class, MsgDefaultViewHolder.class);
    }

    /**
     * Qiyu customer-service options: its notifications open SplashActivity, which passes them to
     * UnicornServiceHelper, and the user's own messages show the user's portrait.
     */
    private YSFOptions unicornOptions() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.statusBarNotificationConfig.notificationEntrance = SplashActivity.class;
        options.uiCustomization = new UICustomization();
        options.uiCustomization.rightAvatar = UserInfoManager.getUserInfo().portrait_url;
        return options;
    }

    public void updateUnicornOptions() {
        Unicorn.updateOptions(unicornOptions());
    }
}
