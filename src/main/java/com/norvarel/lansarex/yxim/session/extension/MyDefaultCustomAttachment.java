/*
 * Used for unrecognised types: type 0, ignores incoming data and packs none, so toJson yields
 * {"type":0}.
 */
package com.norvarel.lansarex.yxim.session.extension;

import com.alibaba.fastjson.JSONObject;

public class MyDefaultCustomAttachment extends CustomAttachment {

    public MyDefaultCustomAttachment() {
        super(0);
    }

    @Override
    protected void parseData(JSONObject data) {

    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
