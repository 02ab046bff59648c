/*
 * Adds a loading dialog to the shared response handling. onBefore shows the dialog and marks a
 * request as running, and onAfter clears that mark and dismisses it. A dismiss listener cancels
 * the running request when the dialog is closed early. Errors from the network or from response
 * parsing are mapped by processException to one ApiException and handed to the subclass through
 * onDataOrNetError. The mIsRequesting flag is the state shared between the request callbacks and
 * the dismiss listener.
 */
package com.norvarel.lansarex.net.squirrel.module.request.callback;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.helper.image.OppoPushHelper;
import com.norvarel.lansarex.module.cache.BsOrderSummaryManager;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.module.cache.UserOrderSummaryManager;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.exception.base.ExceptionEnums;
import com.norvarel.lansarex.net.squirrel.exception.base.ServerException;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 描述：有对话框的回调，在这个基础上实现data解析对应的bean对象的 回调
 */
public abstract class DialogCallback<T> extends ResponseCallbackBase<T> {

    private static final String TAG = "NET_CALLBACK";

    /**
     * Stays null when built with the Type-only constructor, so every use checks it first.
     */
    private Dialog mLoadingDialog;
    /**
     * Used as the tag for OkGo cancelTag when the dialog is closed mid-request, so only requests
     * tagged with this same activity are cancelled.
     */
    private Activity mActivity;

    /**
     * Creates no dialog and sets no activity, so the show and dismiss steps in onBefore and
     * onAfter are skipped.
     */
    public DialogCallback(Type type) {
        super(type);
    }

    /**
     * @param activity 用于显示加载框，也作为取消请求时的 tag
     * @param loadingDialogText 加载框文字，为空时使用默认文字
     */
    public DialogCallback(Activity activity, Type type, String loadingDialogText) {
        super(type);
        mActivity = activity;
        initDialog(activity, loadingDialogText);
    }

    private void initDialog(Activity activity, String loadingDialogText) {

        // Null or empty text falls back to the default label.
        if (TextUtils.isEmpty(loadingDialogText)) {
            loadingDialogText = "请求网络中...";
        }
        mLoadingDialog = DialogHelper.createLoadingDialog(activity, loadingDialogText);
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtils.printLong(TAG, "弹框消失，如果此时正在进行网络请求则取消网络请求");
                // Only a dismissal while the request is still running cancels it and calls
                // onRequestCancel.
                if (mIsRequesting == true) {
                    OkGo.getInstance().cancelTag(mActivity);
                    onRequestCancel();
                }
            }
        });
    }


    /**
     * True from onBefore until onAfter, and read by the dismiss listener.
     */
    private boolean mIsRequesting;

    // 加载框在请求进行中被关闭、请求被取消后回调
    public void onRequestCancel() {
    }


    /**
     * 网络请求前显示加载框
     */
    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        mIsRequesting = true;
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onAfter(@Nullable T t, @Nullable Exception e) {
        super.onAfter(t, e);
        // This must be cleared before dismiss() below, otherwise the dismiss listener would treat
        // a finished request as cancelled and call onRequestCancel.
        mIsRequesting = false;
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        // The base onError is empty, so the real work is mapping e and handing the result to the
        // subclass.
        super.onError(call, response, e);
        ApiException exception = processException(e);
        onDataOrNetError(exception);
    }

    /**
     * The checks run in order, so subtypes must come first: ConnectException and
     * SocketTimeoutException are both IOExceptions. A read timeout becomes SOCKET_TIMEOUT only
     * because its branch comes before the IOException branch, which would give NET_EXCEPTION.
     */
    private ApiException processException(Exception e) {
        ApiException exception;
        if (e instanceof ServerException) {
            //服务器返回的异常
            LogUtils.printLong(TAG, "账号异常");
            // A server code of 40100 also clears the cached user info and both order summaries. It
            // then calls the helper's unregister with the application instance before the error is
            // passed on.
            if (((ServerException) e).getCode() == 40100) {
                UserInfoManager.clearUserInfo();
                UserOrderSummaryManager.logout();
                BsOrderSummaryManager.logout();

                OppoPushHelper.unregister(NorvaRelApplication.getInstance());
            }

            exception = new ApiException((ServerException) e);

        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            LogUtils.printLong(TAG, "json解析异常exception");
            exception = new ApiException(ExceptionEnums.SERVER_ERROR);
        } else if (e instanceof ConnectException) {
            LogUtils.printLong(TAG, "连接异常exception");
            exception = new ApiException(ExceptionEnums.NET_EXCEPTION);
        } else if (e instanceof SocketTimeoutException) {
            LogUtils.printLong(TAG, "连接超时");
            exception = new ApiException(ExceptionEnums.SOCKET_TIMEOUT);
        } else if (e instanceof IOException) {
            LogUtils.printLong(TAG, "IOException");
            exception = new ApiException(ExceptionEnums.NET_EXCEPTION);
        } else if (e instanceof ApiException) {
            // An ApiException, such as the one the base converter throws for a null response or a
            // non-200 status, is passed through unchanged.
            exception = (ApiException) e;
        } else {
            LogUtils.printLong(TAG, "发现未知错误");
            exception = new ApiException(ExceptionEnums.UNKNOWN_ERROR);
        }
        return exception;
    }

    /**
     * 请求出错时回调，参数为统一转换后的异常
     */
    public abstract void onDataOrNetError(ApiException ex);
}
