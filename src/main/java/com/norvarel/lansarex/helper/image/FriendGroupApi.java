/*
 * Wraps four friend-group operations (join, add, modify and delete) as POST requests to the single
 * UrlConstants.imFriendGroup endpoint, distinguished by the "operation" parameter. Each method
 * shows a loading dialog, posts through a new HttpRequester with a Gson TypeToken for the expected
 * BaseResponseBean type, and then attaches an anonymous listener. Every listener outcome dismisses
 * that dialog, and only success reaches the caller's ResultCallback. A verify error also clears
 * the stored user token and sends the user to login, and the extra string travels with the request
 * and labels log output.
 */
package com.norvarel.lansarex.helper.image;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.friendgroup.FriendGroupDetailData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class FriendGroupApi {
    /**
     * Sends joinGroup with faccId, friendId and groupId; the response data is untyped Object and
     * reaches callback unchanged.
     */
    public static void joinGroup(int groupId, int friendId, String faccId,
                                 Context context, String extra, ResultCallback<Object> callback) {

        // The dialog is shown just before posting, and every listener branch dismisses it, so each
        // outcome has to pass through one of those branches.
        final Dialog dialog = DialogHelper.createLoadingDialog(context, "正在设置分组中...");
        HttpRequester<BaseResponseBean<Object>> requester = new HttpRequester<>(context);
        String urlPrefix = UrlConstants.imFriendGroup;
        HttpParams params = new HttpParams();
        // new boolean[0] fills OkGo's isReplace varargs with no value, so HttpParams applies its
        // default behaviour.
        params.put("operation", "joinGroup", new boolean[0]);
        params.put("faccId", faccId, new boolean[0]);
        params.put("friendId", friendId, new boolean[0]);
        params.put("groupId", groupId, new boolean[0]);
        // An anonymous TypeToken subclass keeps the full generic type, which a plain class literal
        // would lose to erasure.
        Type returnType = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        dialog.show();
        requester.postForType(urlPrefix, params, returnType, extra);

        // Copies into final locals so the anonymous listener can capture them.
        final Context finalContext = context;
        final String finalExtra = extra;
        final ResultCallback<Object> finalCallback = callback;
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void errorDueToOthers(Object o) {
                // The requester hands back Object; the raw cast relies on the response having been
                // parsed with returnType above.
                BaseResponseBean bean = (BaseResponseBean) o;
                handleOtherError(bean);
            }

            @Override
            public void errorDueToVerify(Object o) {
                BaseResponseBean bean = (BaseResponseBean) o;
                handleVerifyError(bean);
            }

            @Override
            public void success(Object o) {
                BaseResponseBean<Object> bean = (BaseResponseBean<Object>) o;
                handleSuccess(bean);
            }

            // Called only from success; with a null callback the result is dropped, though the
            // dialog still closes.
            public void handleSuccess(BaseResponseBean<Object> result) {
                dialog.dismiss();
                if (finalCallback != null) {
                    finalCallback.onResult(result);
                }

            }

            // Treats the session as no longer valid: clears the saved token, then opens the login
            // screen.
            public void handleVerifyError(BaseResponseBean<Object> result) {
                dialog.dismiss();
                ToastUtils.show(result.err_msg);
                SpUtils.putString(finalContext, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(finalContext, null);
            }

            public void handleOtherError(BaseResponseBean<Object> result) {
                dialog.dismiss();
                ToastUtils.show(result.err_msg);
            }

            @Override
            public void errorDueToNull(String message) {
                // Only logs message under the extra label, with no toast, so the user sees just
                // the dialog closing.
                dialog.dismiss();
                LogUtils.printLong(finalExtra, message);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                dialog.dismiss();
                // Picks the toast by connectivity: with no network the network tip is shown;
                // otherwise the exception is logged and the generic request-failure tip is shown.
                if (!NetworkStateUtils.isNetworkAvailable(finalContext)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong(finalExtra, "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Sends addGroup with groupName; on success the bean's data is typed as
     * ArrayList<FriendGroupDetailData>, matching returnType.
     */
    public static void addGroup(String groupName, Context context,
                                String extra, ResultCallback<ArrayList<FriendGroupDetailData>> callback) {

        final Dialog dialog = DialogHelper.createLoadingDialog(context, "正在新增分组中...");
        HttpRequester<BaseResponseBean<ArrayList<FriendGroupDetailData>>> requester = new HttpRequester<>(context);
        String urlPrefix = UrlConstants.imFriendGroup;
        HttpParams params = new HttpParams();
        params.put("operation", "addGroup", new boolean[0]);
        params.put("groupName", groupName, new boolean[0]);
        // This type argument must match the ResultCallback type, since success casts the parsed
        // object to it before handing it on.
        Type returnType = new TypeToken<BaseResponseBean<ArrayList<FriendGroupDetailData>>>() {
        }.getType();
        dialog.show();
        requester.postForType(urlPrefix, params, returnType, extra);

        final Context finalContext = context;
        final String finalExtra = extra;
        final ResultCallback<ArrayList<FriendGroupDetailData>> finalCallback = callback;
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void errorDueToOthers(Object o) {
                BaseResponseBean bean = (BaseResponseBean) o;
                handleOtherError(bean);
            }

            @Override
            public void errorDueToVerify(Object o) {
                BaseResponseBean bean = (BaseResponseBean) o;
                handleVerifyError(bean);
            }

            @Override
            public void success(Object o) {
                BaseResponseBean<ArrayList<FriendGroupDetailData>> bean = (BaseResponseBean<ArrayList<FriendGroupDetailData>>) o;
                handleSuccess(bean);
            }

            public void handleSuccess(BaseResponseBean<ArrayList<FriendGroupDetailData>> result) {
                dialog.dismiss();
                if (finalCallback != null) {
                    finalCallback.onResult(result);
                }

            }

            // Same session handling as in joinGroup: token cleared, then login.
            public void handleVerifyError(BaseResponseBean<ArrayList<FriendGroupDetailData>> result) {
                dialog.dismiss();
                ToastUtils.show(result.err_msg);
                SpUtils.putString(finalContext, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(finalContext, null);
            }

            public void handleOtherError(BaseResponseBean<ArrayList<FriendGroupDetailData>> result) {
                dialog.dismiss();
                ToastUtils.show(result.err_msg);
            }

            @Override
            public void errorDueToNull(String message) {
                dialog.dismiss();
                LogUtils.printLong(finalExtra, message);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                dialog.dismiss();
                if (!NetworkStateUtils.isNetworkAvailable(finalContext)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong(finalExtra, "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Sends modifyGroup with groupId plus a JSON object of fields to change, of which only
     * groupName is set.
     */
    public static void modifyGroup(String groupName, int groupId,
                                   Context context, String extra, ResultCallback<Object> callback) {

        // 修改字段
        HashMap<String, Object> modifyFiled = new HashMap<>();
        modifyFiled.put("groupName", groupName);

        final Dialog dialog = DialogHelper.createLoadingDialog(context, "正在修改分组中...");
        HttpRequester<BaseResponseBean<Object>> requester = new HttpRequester<>(context);
        String urlPrefix = UrlConstants.imFriendGroup;
        HttpParams params = new HttpParams();
        params.put("operation", "modifyGroup", new boolean[0]);
        params.put("groupId", groupId, new boolean[0]);
        // Gson serialises the map, so a groupName of "Work" is sent as {"groupName":"Work"}.
        params.put("fields", new Gson().toJson(modifyFiled), new boolean[0]);
        Type returnType = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        dialog.show();
        requester.postForType(urlPrefix, params, returnType, extra);

        final Context finalContext = context;
        final String finalExtra = extra;
        final ResultCallback<Object> finalCallback = callback;
        // Outcome handling mirrors the other operations: the dialog closes on every branch and
        // only success reaches callback.
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void errorDueToOthers(Object o) {
                BaseResponseBean bean = (BaseResponseBean) o;
                handleOtherError(bean);
            }

            @Override
            public void errorDueToVerify(Object o) {
                BaseResponseBean bean = (BaseResponseBean) o;
                handleVerifyError(bean);
            }

            @Override
            public void success(Object o) {
                BaseResponseBean<Object> bean = (BaseResponseBean<Object>) o;
                handleSuccess(bean);
            }

            public void handleSuccess(BaseResponseBean<Object> result) {
                dialog.dismiss();
                if (finalCallback != null) {
                    finalCallback.onResult(result);
                }

            }

            public void handleVerifyError(BaseResponseBean<Object> result) {
                dialog.dismiss();
                ToastUtils.show(result.err_msg);
                SpUtils.putString(finalContext, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(finalContext, null);
            }

            public void handleOtherError(BaseResponseBean<Object> result) {
                dialog.dismiss();
                ToastUtils.show(result.err_msg);
            }

            @Override
            public void errorDueToNull(String message) {
                dialog.dismiss();
                LogUtils.printLong(finalExtra, message);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                dialog.dismiss();
                // With connectivity present, the failure is logged under extra before the generic
                // tip is shown.
                if (!NetworkStateUtils.isNetworkAvailable(finalContext)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong(finalExtra, "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }


    /**
     * Sends deleteGroup with only groupId; callback receives the untyped response on success.
     */
    public static void deleteGroup(int groupId, Context context, String extra,
                                   ResultCallback<Object> callback) {

        final Dialog dialog = DialogHelper.createLoadingDialog(context, "正在删除分组中...");
        HttpRequester<BaseResponseBean<Object>> requester = new HttpRequester<>(context);
        String urlPrefix = UrlConstants.imFriendGroup;
        HttpParams params = new HttpParams();
        params.put("operation", "deleteGroup", new boolean[0]);
        params.put("groupId", groupId, new boolean[0]);
        Type returnType = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        dialog.show();
        requester.postForType(urlPrefix, params, returnType, extra);

        final Context finalContext = context;
        final String finalExtra = extra;
        final ResultCallback<Object> finalCallback = callback;
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void errorDueToOthers(Object o) {
                BaseResponseBean bean = (BaseResponseBean) o;
                handleOtherError(bean);
            }

            @Override
            public void errorDueToVerify(Object o) {
                BaseResponseBean bean = (BaseResponseBean) o;
                handleVerifyError(bean);
            }

            @Override
            public void success(Object o) {
                BaseResponseBean<Object> bean = (BaseResponseBean<Object>) o;
                handleSuccess(bean);
            }

            public void handleSuccess(BaseResponseBean<Object> result) {
                dialog.dismiss();
                if (finalCallback != null) {
                    finalCallback.onResult(result);
                }

            }

            public void handleVerifyError(BaseResponseBean<Object> result) {
                dialog.dismiss();
                ToastUtils.show(result.err_msg);
                SpUtils.putString(finalContext, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(finalContext, null);
            }

            public void handleOtherError(BaseResponseBean<Object> result) {
                dialog.dismiss();
                ToastUtils.show(result.err_msg);
            }

            @Override
            public void errorDueToNull(String message) {
                // A null response closes the dialog and logs, but callback is not invoked.
                dialog.dismiss();
                LogUtils.printLong(finalExtra, message);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                dialog.dismiss();
                if (!NetworkStateUtils.isNetworkAvailable(finalContext)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong(finalExtra, "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }


    /**
     * Receives the whole response bean, not just its data. It is invoked only on success, because
     * every error case is handled inside FriendGroupApi.
     */
    public interface ResultCallback<T> {
        public void onResult(BaseResponseBean<T> result);
    }


}
