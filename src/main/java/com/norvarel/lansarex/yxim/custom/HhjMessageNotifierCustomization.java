/*
 * Supplies notification text for incoming messages: a fixed notice for demand attachments, no
 * custom content or ticker otherwise, and revoke tips built by the UI kit helper.
 */
package com.norvarel.lansarex.yxim.custom;

import com.norvarel.lansarex.yxim.session.extension.DemandAttachment;
import com.netease.nim.uikit.api.wrapper.MessageRevokeTip;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class HhjMessageNotifierCustomization implements MessageNotifierCustomization {
    @Override
    public String makeNotifyContent(String s, IMMessage imMessage) {
        MsgAttachment attachment = imMessage.getAttachment();

        // Only a DemandAttachment gets custom wording; any other attachment, or none, falls
        // through to null.
        if (attachment instanceof DemandAttachment) {
            return "您有一条报价被我采纳";
        }
        return null;
    }
    
    @Override
    public String makeTicker(String account, IMMessage message) {
        return null;
    }

    @Override
    public String makeRevokeMsgTip(String s, IMMessage message) {
        // The helper takes the message first and the passed string second.
        return MessageRevokeTip.getRevokeTipContent(message, s);
    }
}
