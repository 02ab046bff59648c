// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.api.model.recent;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/** How a recent contact's last message is summed up in the list. */
public class RecentCustomization {

    public String getDefaultDigest(RecentContact recent) {
        MsgTypeEnum type = recent.getMsgType();
        if (type == MsgTypeEnum.text || type == MsgTypeEnum.tip) {
            return recent.getContent();
        } else if (type == MsgTypeEnum.image) {
            return "[图片]";
        } else if (type == MsgTypeEnum.custom) {
            return "[自定义消息]";
        }
        return "[未知]";
    }
}
