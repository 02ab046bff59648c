// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Picks the row type of a message; custom attachments use the row registered for their class. */
public class MsgViewHolderFactory {
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();
    private static final List<Class<? extends MsgViewHolderBase>> viewTypes = new ArrayList<>();

    public static void register(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.tip) {
            return MsgViewHolderTip.class;
        }
        if (message.getMsgType() == MsgTypeEnum.image) {
            return MsgViewHolderPicture.class;
        }
        MsgAttachment attachment = message.getAttachment();
        if (message.getMsgType() == MsgTypeEnum.custom && attachment != null) {
            for (Class<?> clazz = attachment.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
                Class<? extends MsgViewHolderBase> viewHolder = viewHolders.get(clazz);
                if (viewHolder != null) {
                    return viewHolder;
                }
            }
        }
        return MsgViewHolderText.class;
    }

    /** A stable number per row class, used as the list's view type. */
    public static int getViewType(IMMessage message) {
        Class<? extends MsgViewHolderBase> clazz = getViewHolderByType(message);
        int index = viewTypes.indexOf(clazz);
        if (index < 0) {
            viewTypes.add(clazz);
            index = viewTypes.size() - 1;
        }
        return index;
    }

    public static Class<? extends MsgViewHolderBase> getViewHolderClass(int viewType) {
        return viewTypes.get(viewType);
    }
}
