/*
 * Carries a borrow-detail message (type 105) whose body is any JSON object, sent as the Base64 of
 * that object's JSON text under one fixed key. CustomAttachParser builds it from the raw data and
 * then calls fromJson, which decodes the value and replaces data. toJson calls packData to encode
 * it back.
 */
package com.norvarel.lansarex.yxim.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.norvarel.lansarex.utils.Base64Util;

public class BorrowDetailAttachment extends CustomAttachment {

    JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public BorrowDetailAttachment(JSONObject data) {
        super(CustomAttachmentType.BorrowDetail);
        this.data=data;
    }


    @Override
    protected void parseData(JSONObject data) {
        String str = data.getString("未知消息请升级新版本查看");
        byte[] bytes= Base64Util.decode(str);
        str=new String(bytes);

        this.data= JSONObject.parseObject(str);
    }

    @Override
    protected JSONObject packData() {//它是被 toJson这个父类调用来当成参数传入packdata这个方法，实际就是data的jsonobj
        JSONObject data = new JSONObject();
        byte[] bytes= JSONObject.toJSONString(this.data).getBytes();
        String str=Base64Util.encode(bytes);
        data.put("未知消息请升级新版本查看", str);
        return data;

    }
}
