/*
 * Base for custom IM attachments: it holds the numeric type code and leaves each subclass to
 * convert its own data object, while toJson wraps that data with the type through
 * CustomAttachParser.buildJson.
 */
package com.norvarel.lansarex.im;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public abstract class CustomAttachment implements MsgAttachment {
    protected int type;

    protected CustomAttachment(int type) {
        this.type = type;
    }

    public void applyData(JSONObject jsonObject) {
        // Null data is skipped, so parseData implementations never receive null through this path.
        if(jsonObject != null) {
            parseData(jsonObject);
        }
    }

    @Override
    public String toJson(boolean send) {
        // The send flag is not used, so the same JSON is produced in every case.
        return CustomAttachParser.buildJson(type, toData());
    }

    public int getType() {
        return type;
    }

    protected abstract JSONObject toData();

    protected abstract void parseData(JSONObject data);
}
