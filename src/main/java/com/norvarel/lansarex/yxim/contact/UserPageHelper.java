/*
 * Opens a user's card page, and makes someone a friend by chaining two IM requests: a remote
 * profile fetch, then a direct friend add. The result reaches the caller as a single onSuccess or
 * onError. The fetched profile is never read; only whether the fetch succeeds decides whether the
 * add runs. The Context overload wraps the callback so that on error it closes a waiting dialog
 * and shows a toast.
 */
package com.norvarel.lansarex.yxim.contact;

import android.app.Dialog;
import android.content.Context;

import com.norvarel.lansarex.ui.activity.account.UserCardActivity;
import com.norvarel.lansarex.utils.ToastUtils;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * 用户主页, and making someone a friend before chatting: fetch the IM profile, then add directly.
 */
public class UserPageHelper {

    /**
     * For one GetUserInfoAndAdd call, onSuccess follows a successful add. onError follows a failed
     * fetch or a failed add.
     */
    public interface OnDataComplete {
        void onSuccess();

        void onError();
    }

    /**
     * 打开用户主页
     */
    public static void OnUserInfoClick(Context context, String accId) {
        UserCardActivity.start(context, accId);
    }

    /**
     * 拉取用户信息并加为好友; onError when the account is unknown or adding fails.
     */
    public static void GetUserInfoAndAdd(final String account, final OnDataComplete callback) {
        // The callback must not be null, because every result path calls it.
        NimUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallback<NimUserInfo>() {
            @Override
            public void onSuccess(NimUserInfo param) {
                // The add starts only after the fetch succeeds, so a failed fetch never reaches
                // addFriend.
                addFriend(account, callback);
            }

            @Override
            public void onFailed(int code) {
                callback.onError();
            }

            @Override
            public void onException(Throwable exception) {
                callback.onError();
            }
        });
    }

    /**
     * As above; on failure the caller's wait dialog is closed and the failure shown.
     */
    public static void GetUserInfoAndAdd(Context context, final Dialog dialog, String account, final OnDataComplete callback) {
        // The wrapper only adds work on the error path. On success the dialog stays open, and
        // closing it is left to the caller.
        GetUserInfoAndAdd(account, new OnDataComplete() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError() {
                // dialog may be null; the toast and callback.onError still run.
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastUtils.show("获取用户信息失败");
                callback.onError();
            }
        });
    }

    private static void addFriend(String account, final OnDataComplete callback) {
        // The add always uses DIRECT_ADD with an empty message, so the other user gets no request
        // to accept.
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(account, VerifyType.DIRECT_ADD, ""))
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailed(int code) {
                        callback.onError();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        callback.onError();
                    }
                });
    }
}
