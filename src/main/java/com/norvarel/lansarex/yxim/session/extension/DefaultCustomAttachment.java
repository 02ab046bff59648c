/*
 * Keeps the data object as JSON text and rebuilds an object from that text when packing, with type
 * 0.
 */
package com.norvarel.lansarex.yxim.session.extension;

import com.alibaba.fastjson.JSONObject;

public class DefaultCustomAttachment extends CustomAttachment {

    private String content;

    public DefaultCustomAttachment() {
        super(0);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.content = data.toJSONString();
    }

    @Override
    protected JSONObject packData() {
        // If content can't be parsed, this returns null, and the packed JSON then has no "data"
        // key.
        JSONObject data = null;
        try {
            data = JSONObject.parseObject(content);
        } catch (Exception e) {

        }
        return data;
    }

    public String getContent() {
        return content;
    }
}
