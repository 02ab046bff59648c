/*
 * Decides whether a logged-in user may use a feature that needs identity certification. It relies
 * on a dialog configuration the server sends, which is cached locally as JSON.
 * requestCertificateInfo fetches that configuration over HTTP and stores it through
 * UserInfoManager. checkCertificatePermission later reads it back through
 * loadLocalCertificateInfo, so server settings only take effect after a request has stored data.
 * Until then a logged-in user always gets the built-in dialog text and no permission. The dialog
 * fields are static and overwritten by each check that parses a config, so they keep whatever the
 * last one contained.
 */
package com.norvarel.lansarex.utils.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.authentication.AuthCertificateConfig;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.authentication.IdCertificateActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.DialogHelper;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public class CertificateChecker {

    /**
     * 服务器下发的认证弹窗配置
     */
    private static AuthCertificateConfig.CertificateDialog certificateInfo;
    /**
     * Default dialog text, used until a parsed config replaces it. Once replaced, it stays
     * replaced for the life of the process, even if a later cache is empty.
     */
    private static String certificateMessage="您当前还未认证身份,需要认证身份后,才能使用该功能";
    private static String confirmButtonText="立即认证";

    /**
     * Returns true only when the user is logged in and the cached config has is_show_dialog equal
     * to 0. A logged-in user in any other state (no cache, no certificate_dialog, or a non-zero
     * value) gets the certification dialog and false. A logged-out user gets false with no dialog.
     */
    public static boolean checkCertificatePermission(final Context context){
        boolean isCertificatePermission=false;

        boolean isCertificateOperation=false;

        AuthCertificateConfig authCertificateConfig=loadLocalCertificateInfo(context);

        if(null!=authCertificateConfig){
            certificateInfo=authCertificateConfig.certificate_dialog;

            /**判断是否需要认证*/
            if(null != certificateInfo){
                /**
                 * 客商认证开关
                 * 0：关闭
                 * 1:开启
                 * */
                isCertificateOperation = certificateInfo.is_show_dialog==0;
                // The server text is copied even when it is null or empty, and the dialog then
                // shows it as it is.
                certificateMessage=certificateInfo.content;
                confirmButtonText = certificateInfo.confirm_btn_text;
            }
        }

        // The login test runs after the config has been read, so even a call for a logged-out user
        // updates the static dialog text.
        if(LoginHelper.checkLoggedIn(context)) {
            if (!isCertificateOperation) {
                /**非客商认证*/
                showCertificateDialog(context);
            } else {
               /**1.客商不需要认证*/
                isCertificatePermission = true;
            }
        }
        /**2.没有登录*/
        return isCertificatePermission;
    }

    /**
     * Shows a dialog with an empty title. nextOpera opens IdCertificateActivity with the same
     * context, and cancel does nothing.
     */
    private static void showCertificateDialog(final Context context) {
        DialogHelper.showRetryDialog(context, "",
                certificateMessage,
                "取消",confirmButtonText, new DialogHelper.RetryListener() {
                    @Override
                    public void nextOpera() {
                        IdCertificateActivity.launch(context);
                    }
                    @Override
                    public void cancel() {
                    }
                });
    }
    /***************************************************本地用户认证资料*********************************************/
    /**
     * 加载本地的认证信息
     */
    public static AuthCertificateConfig loadLocalCertificateInfo(Context context) {
        AuthCertificateConfig authCertificateConfig = null;
        String certificateInfoFromLocal = UserInfoManager.getCertificateInfo(context);
        // The raw string is passed through Gson.toJson, so the log shows it quoted and escaped as
        // a JSON string literal rather than as the stored JSON itself.
        Log.i("CertificatePermiChecker","certificateInfoFromLocal s:"+new Gson().toJson(certificateInfoFromLocal));
        // An empty cache yields null. Malformed JSON is not caught here, so Gson's parse exception
        // reaches the caller.
        if(!TextUtils.isEmpty(certificateInfoFromLocal)){
            authCertificateConfig = new Gson().fromJson(certificateInfoFromLocal, AuthCertificateConfig.class);
        }
        return authCertificateConfig;
    }

    /**
     * 认证信息
     */
    public static void requestCertificateInfo(final Context context) {
        // The anonymous TypeToken subclass captures the full generic type, so the callback can
        // parse the wrapper and its data field in one step.
        Type type = new TypeToken<BaseResponseBean<AuthCertificateConfig>>() {
        }.getType();

        HttpRequests.get(context, UrlConstants.shopCertificationInfo,
                new ExceptionCallback<BaseResponseBean<AuthCertificateConfig>>(type) {
                    @Override
                    public void onSuccess(BaseResponseBean<AuthCertificateConfig> response, Call call, Response response2) {
                        handleCertificateResponse(response,call,response2);
                    }

                    private void handleCertificateResponse(BaseResponseBean<AuthCertificateConfig> response, Call call, Response response2) {
                        // Only a non-null data field overwrites the cache; a response without data
                        // leaves the previous config in place.
                        if(null!=response.data){
                            Log.i("CertificatePermiChecker","认证信息："+new Gson().toJson(response.data));
                            UserInfoManager.setCertificateInfo(context,new Gson().toJson(response.data));
                        }
                    }

                    @Override
                    public void onDataOrNetError(ApiException error) {
                        Log.i("CertificatePermiChecker", "获取认证信息error ："+error);
                    }
                });
    }

}
