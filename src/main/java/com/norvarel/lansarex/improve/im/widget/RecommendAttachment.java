/*
 * Chat attachment of type 101 that CollectAction sends for a MoreExtendListDetailData item. toData
 * stores the JSON text of data, encoded by StringCodec, under one fixed key, and parseData decodes
 * that value and parses it back into data.
 */
package com.norvarel.lansarex.improve.im.widget;

import com.alibaba.fastjson.JSONObject;
import com.norvarel.lansarex.im.CustomAttachment;
import com.norvarel.lansarex.util.StringCodec;

public class RecommendAttachment extends CustomAttachment {

    JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public RecommendAttachment(JSONObject data) {
        super(101);
        this.data = data;
    }

    @Override
    protected void parseData(JSONObject data) {
        String uploadFileSmallpath = data.getString("\u672a\u77e5\u6d88\u606f\u8bf7\u5347\u7ea7\u65b0\u7248\u672c\u67e5\u770b");
        byte[] s = StringCodec.decode(uploadFileSmallpath);
        String s1 = new String(s);
        this.data = JSONObject.parseObject(s1);
    }

    @Override
    protected JSONObject toData() {
        JSONObject fileObject = new JSONObject();
        fileObject.put("\u672a\u77e5\u6d88\u606f\u8bf7\u5347\u7ea7\u65b0\u7248\u672c\u67e5\u770b", StringCodec.encode(JSONObject.toJSONString(data).getBytes()));
        return fileObject;
    }
}
