/*
 * Base for the custom attachments here: it stores the numeric type, leaves reading to parseData
 * and writing to packData, and wraps packData's result with the type through
 * CustomAttachParser.packData.
 */
package com.norvarel.lansarex.yxim.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public abstract class CustomAttachment implements MsgAttachment {

    protected int type;

    CustomAttachment(int type) {
        this.type = type;
    }

    public void fromJson(JSONObject data) {//在解析的时候要用
        // Because of this check, parseData receives only non-null objects through fromJson.
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {//packData()为子类自己实现
        return CustomAttachParser.packData(type, packData());
    }

    public int getType() {
        return type;
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
