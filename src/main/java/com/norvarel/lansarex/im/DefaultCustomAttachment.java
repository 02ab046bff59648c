/*
 * Keeps the data object of a type-0 attachment as raw JSON text and gives it back when serialized
 * again.
 */
package com.norvarel.lansarex.im;

import com.alibaba.fastjson.JSONObject;

public class DefaultCustomAttachment extends CustomAttachment {
    private String content;

    public DefaultCustomAttachment() {
        super(0);
    }

    @Override
    protected void parseData(JSONObject data) {
        content = data.toJSONString();
    }

    @Override
    protected JSONObject toData() {
        // Text that fails to parse yields null, and buildJson then writes the envelope without a
        // data key.
        try {
            JSONObject jsonObject = JSONObject.parseObject(content);
            return jsonObject;
        } catch (Exception e) {
            return null;
        }
    }

    public String getContent() {
        return content;
    }
}
