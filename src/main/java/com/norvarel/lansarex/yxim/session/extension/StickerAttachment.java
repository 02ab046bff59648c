package com.norvarel.lansarex.yxim.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 贴图消息: keeps the received data as it came, so it can be sent on unchanged.
 */
public class StickerAttachment extends CustomAttachment {

    private JSONObject data;

    public StickerAttachment() {
        super(CustomAttachmentType.Sticker);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.data = data;
    }

    @Override
    protected JSONObject packData() {
        return data;
    }

    public JSONObject getData() {
        return data;
    }
}
