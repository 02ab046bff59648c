/*
 * Holds the signed-in user's profile in one process-wide instance, loading it on first need from
 * ObjectCache and falling back to a blank profile. The update methods copy fields from server
 * login or profile data into the object returned by getUserInfo. They then hand it to
 * saveUserInfo, which holds it, notifies session listeners, persists it and uploads it through the
 * customer-service helper. clearUserInfo reverses a login: profile, IM session, stored tokens and
 * user preferences. Identity and certificate info are kept apart in preferences through SpUtils,
 * and init must run first because the save and clear paths read instance fields directly.
 */
package com.norvarel.lansarex.module.cache;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.norvarel.lansarex.ApiConfig;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.net.bean.UserCommonInfo;
import com.norvarel.lansarex.net.bean.login.LoginTokenData;
import com.norvarel.lansarex.net.bean.login.UserInfoData;
import com.norvarel.lansarex.net.bean.login.UserLoginInfoData;
import com.norvarel.lansarex.net.bean.main.SettingParamsData;
import com.norvarel.lansarex.net.bean.user.IMAccountInfo;
import com.norvarel.lansarex.ui.activity.borrow_v2.unicorn.UnicornServiceHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.yxim.config.preference.Preferences;
import com.lansarex.common.session.SessionNotifier;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.umeng.analytics.MobclickAgent;

public class UserInfoManager {
    /**
     * In-memory identity value; 0 means unset and makes getIdentity fall back to the stored
     * preference.
     */
    public static int identity = 0; //身份

    private static UserInfoManager instance;
    private Context context;
    public static void init(Application application){
        instance = new UserInfoManager(application);
    }
    private UserInfoManager(Application application){
        context = application;
    }
    /**
     * Logged in only when the held id is positive. After clearUserInfo() the profile is blank and the id
     * is no longer read from cache.
     */
    public static boolean isLoggedIn(){
        return getUserId() > 0;
    }
    /**
     * getUserInfo returns a non-null profile in every branch, so the id is read without a check.
     */
    public static long getUserId(){
        UserCommonInfo userInfo = getUserInfo();
        return userInfo.id;
    }
    private UserCommonInfo userInfo;
    /**
     * Before init, returns a throwaway blank profile that is not kept. Otherwise the held profile
     * is one shared object: changing its fields changes the app-wide profile, but nothing is
     * persisted until saveUserInfo runs.
     */
    public static UserCommonInfo getUserInfo(){
        if(instance == null){
            return new UserCommonInfo();
        }else{
            if(instance.userInfo == null){
                instance.userInfo = ObjectCache.loadByClass(instance.context, UserCommonInfo.class);
            }
            if(instance.userInfo == null){
                instance.userInfo = new UserCommonInfo();
            }
            return instance.userInfo;
        }
    }

    /**
     * 用 UserInfoData 更新用户信息
     * @param userData
     */
    public static void updateFromUserInfoData(UserInfoData userData){
        // Every listed field is overwritten with whatever the server data holds, and both id and
        // user_id take userData.user_id. A null argument leaves the profile untouched.
        if(userData != null){
            UserCommonInfo commonInfo = getUserInfo();
            commonInfo.acc_info = userData.acc_info;
            commonInfo.username = userData.username;
            commonInfo.company_name = userData.company_name;
            commonInfo.company_region = userData.company_region;
            commonInfo.create_time = userData.create_time;
            commonInfo.id = userData.user_id;
            commonInfo.phone = userData.phone;
            commonInfo.update_time = userData.update_time;
            commonInfo.create_date = userData.create_date;
            commonInfo.portrait_id = userData.portrait_id;
            commonInfo.update_date = userData.update_date;
            commonInfo.user_id = userData.user_id;
            commonInfo.is_verify = userData.is_verify;
            commonInfo.henghazhi = userData.henghazhi;
            commonInfo.date_joined = userData.date_joined;
            commonInfo.backimage = userData.backimage;
            commonInfo.category_info = userData.category_info;
            commonInfo.factory_mark_date = userData.factory_mark_date;
            commonInfo.verify_factory_list = userData.verify_factory_list;
            commonInfo.signature = userData.signature;
            commonInfo.portrait_url = userData.portrait_url;
            commonInfo.email=userData.email;
            commonInfo.is_active = userData.is_active;
            commonInfo.is_staff = userData.is_staff;
            commonInfo.last_login = userData.last_login;
            commonInfo.mobile = userData.mobile;
            commonInfo.submitted_company_info = userData.submitted_company_info;
            commonInfo.verify_factory_info= userData.verify_factory_info;
            commonInfo.buyer_authenticated = userData.buyer_authenticated;
            commonInfo.relevance_wx = userData.relevance_wx;
            commonInfo.openshoping = userData.openshoping;
            commonInfo.drop_shipping_enabled = userData.drop_shipping_enabled;

            saveUserInfo(commonInfo);
        }
    }

    public static boolean isRelevanceWx() {
        // Only the value 1 counts as linked; any other number reads as not linked.
        return getUserInfo().relevance_wx == 1;
    }

    public static void setRelevanceWx(boolean relevanceWxBool) {
        UserCommonInfo commonInfo = getUserInfo();
        commonInfo.relevance_wx = relevanceWxBool ? 1 : 0;
        saveUserInfo(commonInfo);
    }

    /**
     * 用登录信息更新用户信息
     * @param loginUser
     */
    public static void updateFromLoginInfo(UserLoginInfoData loginUser) {
        // Copies fewer fields than updateFromUserInfoData, so fields such as acc_info,
        // portrait_url and category_info keep their previous values. Here id comes from
        // loginUser.id and user_id from loginUser.user_id, each separately.
        if(loginUser != null){
            UserCommonInfo commonInfo = getUserInfo();
            commonInfo.username = loginUser.username;
            commonInfo.company_name = loginUser.company_name;
            commonInfo.company_region = loginUser.company_region;
            commonInfo.create_time = loginUser.create_time;
            commonInfo.id = loginUser.id;
            commonInfo.phone = loginUser.phone;
            commonInfo.update_time = loginUser.update_time;
            commonInfo.create_date = loginUser.create_date;
            commonInfo.portrait_id = loginUser.portrait_id;
            commonInfo.update_date = loginUser.update_date;
            commonInfo.user_id = loginUser.user_id;
            commonInfo.is_verify = loginUser.is_verify;
            commonInfo.henghazhi = loginUser.henghazhi;
            commonInfo.date_joined = loginUser.date_joined;
            saveUserInfo(commonInfo);
        }
    }

    public static void updateFromLoginToken(LoginTokenData loginUser){
        // loginUser must be non-null, since its user_id is read for this log before any check.
        // Profile fields come from the nested user_info, while acc_info, category_info and
        // identity come from the outer token object. Identity goes into the profile object, not
        // the static identity field, and nothing changes when user_info is null.
        LogUtils.printLong("tester", "loginUser.userid:" + loginUser.user_id);
        if(loginUser.user_info != null){
            UserCommonInfo commonInfo = getUserInfo();
            commonInfo.acc_info = loginUser.acc_info;
            commonInfo.username = loginUser.user_info.username;
            commonInfo.company_name = loginUser.user_info.company_name;
            commonInfo.company_region = loginUser.user_info.company_region;
            commonInfo.create_time = loginUser.user_info.create_time;
            commonInfo.id = loginUser.user_info.id;
            commonInfo.phone = loginUser.user_info.phone;
            commonInfo.update_time = loginUser.user_info.update_time;
            commonInfo.create_date = loginUser.user_info.create_date;
            commonInfo.portrait_id = loginUser.user_info.portrait_id;
            commonInfo.update_date = loginUser.user_info.update_date;
            commonInfo.user_id = loginUser.user_info.user_id;
            commonInfo.is_verify = loginUser.user_info.is_verify;
            commonInfo.henghazhi = loginUser.user_info.henghazhi;
            commonInfo.date_joined = loginUser.user_info.date_joined;
            commonInfo.category_info = loginUser.category_info;
            commonInfo.identity = loginUser.identity;
            saveUserInfo(commonInfo);
        }
    }

    public static void saveUserInfo(UserCommonInfo commonInfo) {
        // A null profile does nothing. Otherwise the Unicorn options refresh runs before the new
        // profile is held, then listeners are notified, the profile is written to the cache and
        // finally uploaded.
        if(commonInfo!=null){
            NorvaRelApplication.getInstance().updateUnicornOptions();

            instance.userInfo = commonInfo;

            SessionNotifier.notifyUserChanged();

            ObjectCache.save(instance.context, instance.userInfo);

            UnicornServiceHelper.uploadUserInfo();
        }
    }

    public static void setBackimage(String backimage){
        UserCommonInfo commonInfo = getUserInfo();
        commonInfo.backimage = backimage;
        saveUserInfo(commonInfo);
    }

    public static IMAccountInfo getAccInfo(){
        return getUserInfo().acc_info;
    }

    /**
     * 清除用户身份信息
     */
    public static void clearUserInfo() {
        // The in-memory profile and its cache entry are cleared before the logout broadcast is
        // sent. Notices, the IM session, stored tokens and user preferences are reset too. The
        // static identity and the certificate info are not touched here.
        NorvaRelApplication.getInstance().updateUnicornOptions();

        instance.userInfo = null;
        ObjectCache.removeByClass(instance.context, UserCommonInfo.class);
        // The notice calls pass values as written; 7 is handed to clearUnread unchanged.
        NoticeManager.clearUnread(instance.context, 7);
        NoticeManager.publish(NoticeManager.getCachedBean());

        NIMClient.getService(AuthService.class).logout();
        SpUtils.putString(instance.context, ExtraKeys.userToken,"");
        SpUtils.putString(instance.context, ExtraKeys.loginUserDetailInfo,"");
        Preferences.saveUserAccount("");
        Preferences.saveUserToken("");
        SpUtils.putBoolean(instance.context,ExtraKeys.isSubmitKey,false);
        SpUtils.putString(instance.context,ExtraKeys.loginUserCategoryJson,"");
        // Resets the stored head image id to 1 and, two lines below, the stored user id to 0.
        SpUtils.putInt(instance.context,ExtraKeys.loginUserHeadImageId,1);
        SpUtils.putString(instance.context,ExtraKeys.loginUserPhoneNumber,"");
        SpUtils.putInt(instance.context,ExtraKeys.loginUserId,0);
        Intent intent = new Intent();
        intent.setAction(ActionKeys.loginOutAction);
        // Broadcast on the application context so receivers registered for the logout action can
        // react; analytics sign-off follows.
        instance.context.sendBroadcast(intent);
        MobclickAgent.onProfileSignOff();

        //清空悬浮消息列表
        NorvaRelApplication.getInstance().floatMessageList.clear();
    }

    public static boolean isFactoryMarked(){
        // Any nonzero mark date counts as marked.
        return getUserInfo().factory_mark_date != 0;
    }

    private final static String USER_IDENTITY_KEY = "user_identity_key";
    private final static String USER_CERTIFICATE_INFO = "user_certificate_info";

    /**
     * 是否开启分销。
     */
    public static boolean isDropShippingEnabled(){
        // Debug mode always reports enabled. Otherwise either source turns it on: a nonzero
        // profile flag, or stored settings JSON whose drop_shipping_switch is 1. The setting can
        // only enable, never disable, and malformed stored JSON makes Gson throw here.
        if (ApiConfig.debugMode) {
            return true;
        } else {
            boolean dropShipping = (getUserInfo().drop_shipping_enabled != 0);
            String json = SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.settingParamsKey);
            SettingParamsData params = new Gson().fromJson(json, SettingParamsData.class);
            if (params != null && params.drop_shipping_switch == 1) {
                dropShipping = true;
            }
            return dropShipping;
        }
    }


    public static int getIdentity(Context context) {
        // An identity set in this process wins. If the field is 0, the stored preference is read,
        // which also yields 0 when nothing was stored. The read value is not copied back into the
        // field, so each such call reads preferences again.
        int identity = UserInfoManager.identity;
        if (identity == 0) {
            //shareprefences
            identity = SpUtils.getInt(context, USER_IDENTITY_KEY, 0);
        }
        return identity;
    }

    public static void setIdentity(Context context, int identity) {
        // Sets both the in-memory value and the preference, so getIdentity returns it now and
        // after a restart.
        UserInfoManager.identity = identity;
        //shareprefences
        SpUtils.putInt(context, USER_IDENTITY_KEY, identity);
    }

    /**
     * 获取认证信息
     * @param context
     * @return
     */
    public static String getCertificateInfo(Context context){
        // Falls back to an empty string when nothing has been stored.
        return SpUtils.getString(context, USER_CERTIFICATE_INFO, "");
    }

    /**
     * 设置认证信息
     * @param context
     * @param info
     */
    public static void setCertificateInfo(Context context, String info){
        SpUtils.putString(context, USER_CERTIFICATE_INFO, info);
    }
}
