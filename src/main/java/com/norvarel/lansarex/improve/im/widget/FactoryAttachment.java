/*
 * Chat attachment that carries a factory record as a JSONObject, built with the type value 102.
 * toData puts the whole object, written as JSON and encoded by StringCodec, under one fixed key.
 * parseData reverses this: it reads that key, decodes it and parses the text back, replacing data.
 */
package com.norvarel.lansarex.improve.im.widget;

import com.alibaba.fastjson.JSONObject;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.im.CustomAttachment;
import com.norvarel.lansarex.util.StringCodec;

public class FactoryAttachment extends CustomAttachment {

    JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public FactoryAttachment(JSONObject data) {
        super(102);
        this.data = data;
    }

    @Override
    protected void parseData(JSONObject data) {
        String uploadFileSmallpath = data.getString("\u672a\u77e5\u6d88\u606f\u8bf7\u5347\u7ea7\u65b0\u7248\u672c\u67e5\u770b");
        byte[] s = StringCodec.decode(uploadFileSmallpath);
        String s1 = new String(s);
        LogUtil2.debug("alex", "s1:" + s1);
        this.data = JSONObject.parseObject(s1);
    }

    @Override
    protected JSONObject toData() {
        JSONObject fileObject = new JSONObject();
        fileObject.put("\u672a\u77e5\u6d88\u606f\u8bf7\u5347\u7ea7\u65b0\u7248\u672c\u67e5\u770b", StringCodec.encode(JSONObject.toJSONString(data).getBytes()));
        return fileObject;
    }
}
