// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.api.wrapper;

import android.text.TextUtils;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageRevokeTip {

    /** The tip shown for a withdrawn message: who withdrew it, from the logged-in account's view. */
    public static String getRevokeTipContent(IMMessage item, String revokeAccount) {
        String account = TextUtils.isEmpty(revokeAccount) ? item.getFromAccount() : revokeAccount;
        if (TextUtils.equals(account, NimUIKitImpl.getAccount())) {
            return "你撤回了一条消息";
        } else if (item.getSessionType() == SessionTypeEnum.P2P) {
            return "对方撤回了一条消息";
        }
        return UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P) + "撤回了一条消息";
    }
}
