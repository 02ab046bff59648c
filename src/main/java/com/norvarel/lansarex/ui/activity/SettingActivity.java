/*
 * Runs the settings screen, showing the total cache size and a logout row only when a user is
 * logged in. Tapping an item goes through `onClick`, which opens the about screen, starts cache
 * clearing after a confirm dialog, or logs out after a confirm dialog. Cache size is measured by
 * walking the internal cache dir and, when external storage is mounted, the external one too.
 * Clearing runs on a worker thread and updates the label back on the UI thread. Logout wipes the
 * saved session across the IM client, preferences, SDKs and in-memory managers, then closes the
 * screen.
 */
package com.norvarel.lansarex.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.OppoPushHelper;
import com.norvarel.lansarex.module.cache.BsOrderSummaryManager;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.module.cache.UserOrderSummaryManager;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.yxim.config.preference.Preferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private RelativeLayout notificationLayout;
    private RelativeLayout blackListLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout versionLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout cleanCacheLayout;
    private RelativeLayout logoutLayout;
    private TextView versionText;
    private TextView cacheText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
        bindListeners();
    }

    private void initView() {
        backButton = findViewTyped(R.id.setting_iv_back);
        notificationLayout = findViewTyped(R.id.setting_rl_notification);
        blackListLayout = findViewTyped(R.id.setting_rl_black_list);
        helpLayout = findViewTyped(R.id.setting_rl_help);
        versionLayout = findViewTyped(R.id.setting_rl_version);
        versionText = findViewTyped(R.id.setting_tv_version);
        aboutLayout = findViewTyped(R.id.setting_rl_about);
        cleanCacheLayout = findViewTyped(R.id.setting_rl_clean_cache);
        cacheText = findViewTyped(R.id.setting_tv_cache);
        logoutLayout = findViewTyped(R.id.setting_rl_out_login);
    }

    private void initData() {
        // The figure shown is the cached byte total.
        cacheText.setText(Formatter.formatFileSize(this, getCacheSize()));

        // The logout row is hidden for guests, so `confirmLogout` is reachable only when a user is
        // logged in.
        if (UserInfoManager.isLoggedIn()){
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Internal and external sizes are summed; any exception leaves whatever total had been reached
     * so far.
     */
    private long getCacheSize(){
        long totalSize = 0;
        try {
            // 获得缓存大小
            totalSize = getFileSize(this.getCacheDir());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                File externalFir = this.getExternalCacheDir();
                // If `getExternalCacheDir` returns null, this call throws and the outer catch
                // returns only the internal total.
                LogUtils.printLong("SettingActivity", externalFir.getAbsolutePath());
                LogUtils.printLong("SettingActivity", Formatter.formatFileSize(SettingActivity.this, totalSize));
                totalSize += getFileSize(externalFir);

            }
            LogUtils.printLong("SettingActivity", Formatter.formatFileSize(SettingActivity.this, totalSize));

        } catch (Exception e) {
            e.printStackTrace();

        }
        return totalSize;
    }

    /**
     * Walks the tree recursively, adding file lengths and recursing into subfolders. When
     * `listFiles` returns null, the resulting exception is caught and the size gathered so far is
     * returned.
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        try{
            File[] fileList = file.listFiles();
            for (int i = 0 ; i < fileList.length; i++){
                if (fileList[i].isDirectory()){
                    size = size + getFileSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return size;
    }


    /**
     * Only files are deleted; the directories themselves are kept, so an emptied cache still
     * leaves its folder tree in place.
     */
    private static void clearDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                if (item.isDirectory()) {
                    clearDirectory(item);
                } else {
                    item.delete();
                }
            }
        }
    }

    private void clearCache(){
        clearDirectory(this.getCacheDir());
        // The external cache is cleared under the same mounted check that `getCacheSize` uses.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File fileDir = this.getExternalCacheDir();
            clearDirectory(fileDir);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        blackListLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        cleanCacheLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting_iv_back:
                finishActivityWithSlide(this);
                break;

            case R.id.setting_rl_about:
                openAbout();

                break;
            case R.id.setting_rl_clean_cache:

                long cacheSize = getCacheSize();
                // A zero total skips the dialog and shows a toast instead, so clearing never runs
                // on an empty cache.
                if (cacheSize == 0){
                    ToastUtils.show("当前没有缓存，不需要进行清理！");
                } else {
                    confirmClearCache();
                }

                break;

            case R.id.setting_rl_out_login:
                confirmLogout();
                break;

            default: break;
        }
    }

    private void openAbout(){
        Intent intent = new Intent(this, AboutActivity.class);
        startActivityWithSlide(this, intent);
    }

    private void confirmClearCache(){
        String title = "温馨提示";
        String message = "您确定清除应用缓存?";
        DialogHelper.createListenerConfirmDialog(this, title, message , new DialogHelper.DialogListener() {
            @Override
            public void onConfirm(final Dialog dialog) {
                String message = "清除缓存中...";
                final Dialog loadingDialog = DialogHelper.createLoadingDialog(SettingActivity.this, message);
                loadingDialog.show();
                Thread thread = new Thread(){
                    @Override
                    public void run() {
                        // The worker waits two seconds before deleting, so the loading dialog
                        // stays up at least that long.
                        SystemClock.sleep(2000);
                        clearCache();
                        // The label is refreshed on the UI thread with the same figure as initData.
                        SettingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cacheText.setText(Formatter.formatFileSize(SettingActivity.this, getCacheSize()));
                                try {
                                    // Dismissing can throw `IllegalArgumentException` if the
                                    // screen's window is already gone; it is caught so the
                                    // callback does not crash.
                                    loadingDialog.dismiss();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                };
                thread.start();
            }

            @Override
            public void onCancel(Dialog dialog) {

            }

            @Override
            public void onDialogShown() {

            }

            @Override
            public void onDialogDismissed() {

            }
        }).show();
    }


    private void confirmLogout(){
        String title = "温馨提示";
        String message = "您确定退出登录?";
        DialogHelper.createListenerConfirmDialog(this, title, message , new DialogHelper.DialogListener() {
            @Override
            public void onConfirm(final Dialog dialog) {
                logout();
            }

            @Override
            public void onCancel(Dialog dialog) {

            }

            @Override
            public void onDialogShown() {

            }

            @Override
            public void onDialogDismissed() {

            }
        }).show();
    }

    private void logout(){
        // The IM session is logged out first, and then the stored token, account, profile and
        // flags are emptied or reset to fixed defaults.
        NIMClient.getService(AuthService.class).logout();
        SpUtils.putString(SettingActivity.this, ExtraKeys.userToken, "");
        SpUtils.putString(SettingActivity.this, ExtraKeys.loginUserDetailInfo, "");
        Preferences.saveUserAccount("");
        Preferences.saveUserToken("");
        SpUtils.putBoolean(SettingActivity.this, ExtraKeys.isSubmitKey, false);

        SpUtils.putString(SettingActivity.this, ExtraKeys.loginUserCategoryJson, "");
        SpUtils.putInt(SettingActivity.this, ExtraKeys.loginUserHeadImageId, 1);
        SpUtils.putString(SettingActivity.this, ExtraKeys.loginUserPhoneNumber, "");
        SpUtils.putInt(SettingActivity.this, ExtraKeys.loginUserId, 0);

        Intent intent = new Intent();
        // A broadcast with the logout action goes out for any registered receiver before the SDK
        // sessions and caches are cleared.
        intent.setAction(ActionKeys.loginOutAction);
        sendBroadcast(intent);

        // The `MobclickAgent` profile and the `Unicorn` session are signed off so they stop
        // tracking the old user.
        MobclickAgent.onProfileSignOff();
        Unicorn.logout();

        // The in-memory user and order-summary managers are cleared along with the stored
        // preferences.
        UserInfoManager.clearUserInfo();
        UserOrderSummaryManager.logout();
        BsOrderSummaryManager.logout();

        OppoPushHelper.unregister(this);

        // The screen closes last, after every piece of session state has been reset.
        finishActivityWithSlide(this);
    }


    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }



}
