package com.norvarel.lansarex;

import android.app.Application;
import android.content.Context;

import com.norvarel.lansarex.module.cache.BsOrderSummaryManager;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.message.FloatMessageData;
import com.norvarel.lansarex.ui.activity.SplashActivity;
import com.norvarel.lansarex.ui.custom.tag.TagItem;
import com.norvarel.lansarex.utils.api.EnvironmentConfig;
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
