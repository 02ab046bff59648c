/*
 * Wraps the IM friend service's add and delete requests for use from screens. Each request shows a
 * progress dialog, sends the call, then on any outcome dismisses the dialog and shows a toast. The
 * caller's listener hears only about success; a failure or exception ends with a toast and nothing
 * else.
 */
package com.norvarel.lansarex.yxim.contact;

import android.content.Context;

import com.norvarel.lansarex.utils.ToastUtils;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

/**
 * 添加、删除好友, with a progress dialog while the request runs.
 */
public class FriendHelper {

    /**
     * Called only when the add succeeds, after the dialog is closed and the toast shown.
     */
    public interface AddFriendListener {
        void onSuccess();
    }

    /**
     * Called only when the delete succeeds, after the dialog is closed and the toast shown.
     */
    public interface DeleteFriendListener {
        void onSuccess();
    }

    /**
     * directAdd: become friends at once; otherwise a request with msg is sent for the other to accept.
     */
    public static void doAddFriend(Context context, String account, String msg, final boolean directAdd, final AddFriendListener listener) {
        // The dialog is opened before the request, and each of the three callbacks dismisses it.
        DialogMaker.showProgressDialog(context, "", true);
        // With VERIFY_REQUEST, onSuccess means only that the request was delivered. That is why
        // the toast differs from the one shown for a direct add.
        VerifyType verifyType = directAdd ? VerifyType.DIRECT_ADD : VerifyType.VERIFY_REQUEST;
        // A null msg is sent as an empty string.
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(account, verifyType, msg == null ? "" : msg))
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        DialogMaker.dismissProgressDialog();
                        ToastUtils.show(directAdd ? "添加好友成功" : "添加好友请求发送成功");
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        DialogMaker.dismissProgressDialog();
                        ToastUtils.show("添加好友失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        DialogMaker.dismissProgressDialog();
                        ToastUtils.show("添加好友失败");
                    }
                });
    }

    public static void doDeleteFriend(Context context, String account, final DeleteFriendListener listener) {
        DialogMaker.showProgressDialog(context, "", true);
        NIMClient.getService(FriendService.class).deleteFriend(account).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                DialogMaker.dismissProgressDialog();
                ToastUtils.show("删除好友成功");
                // A null listener is allowed: the dialog and toast still run and no callback is
                // made.
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                ToastUtils.show("删除好友失败");
            }

            @Override
            public void onException(Throwable exception) {
                DialogMaker.dismissProgressDialog();
                ToastUtils.show("删除好友失败");
            }
        });
    }
}
