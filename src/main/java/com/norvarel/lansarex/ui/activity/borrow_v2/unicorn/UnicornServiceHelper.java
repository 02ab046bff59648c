/*
 * Wraps the Unicorn customer-service SDK: it opens the service screen from a host Activity,
 * uploads the logged-in user's name and phone, and exposes unread-count and last-message queries.
 * The instance methods depend on the three-argument constructor, because the no-argument one
 * leaves hostActivity null. The static methods need no instance.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.unicorn;

import android.app.Activity;
import android.content.Intent;

import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.msg.UnicornMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unicorn服务管理
 */
public class UnicornServiceHelper {
    private Activity hostActivity;
    private String serviceTitle = "消息";
    private String sourceUrl = "";
    private String sourceTitle = "";

    public UnicornServiceHelper() {

    }

    public UnicornServiceHelper(Activity activity, String sourceUrl, String sourceTitle) {
        hostActivity = activity;
        this.sourceUrl = sourceUrl;
        this.sourceTitle = sourceTitle;
    }

    public void openService() {
        // The third ConsultSource field is always empty, and the url and title default to empty
        // strings when the no-argument constructor is used.
        ConsultSource source = new ConsultSource(sourceUrl, sourceTitle, "");
        // Nothing happens and no error is reported when the SDK says the service is unavailable.
        if (Unicorn.isServiceAvailable()) {
            Unicorn.openServiceActivity(hostActivity, serviceTitle, source);
        }
    }

    public static void uploadUserInfo() {
        if (UserInfoManager.isLoggedIn()) {
            //用户登录
            String phoneNumber = UserInfoManager.getUserInfo().mobile;
            String userName = UserInfoManager.getUserInfo().username;
            // Builds a JSON array of key/value objects, e.g.
            // [{"key":"real_name","value":username},{"key":"mobile_phone","value":mobile}].
            JSONArray jsArray = new JSONArray();
            JSONObject jsObj1 = new JSONObject();
            JSONObject jsObj2 = new JSONObject();
            try {
                jsObj1.put("key", "real_name");
                jsObj1.put("value", userName);
                jsObj2.put("key", "mobile_phone");
                jsObj2.put("value", phoneNumber);
                jsArray.put(jsObj1);
                jsArray.put(jsObj2);
            } catch (JSONException e) {
                // On a JSON error the exception is only printed, and whatever the array holds so
                // far is still uploaded.
                e.printStackTrace();
            }
            YSFUserInfo userInfo = new YSFUserInfo();
            // The phone number doubles as the SDK user id, so users with the same mobile share one
            // id.
            userInfo.userId = phoneNumber; // 设置用户ID
            userInfo.data = jsArray.toString();// 设置用户信息
            Unicorn.setUserInfo(userInfo);//上传用户信息
        }
    }

    public void handleNotificationIntent() {
        // Opens the service only when the launching intent carries the SDK's notification extra.
        if (hostActivity.getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            openService();
            // Replacing the intent with an empty one clears that extra, so a repeat call on the
            // same Activity does not open the service again.
            hostActivity.setIntent(new Intent());
        }
    }

    /**
     * 添加未读监听
     */
    public static void addUnreadListener(boolean add, UnreadCountChangeListener unreadCountChangeListener) {
        // The flag is forwarded unchanged as the SDK's register-or-remove switch for this
        // listener.
        Unicorn.addUnreadCountChangeListener(unreadCountChangeListener, add);
    }

    /**
     * 获取最后一条消息
     */
    public static UnicornMessage getLastMessage() {
        return Unicorn.queryLastMessage();
    }
}
