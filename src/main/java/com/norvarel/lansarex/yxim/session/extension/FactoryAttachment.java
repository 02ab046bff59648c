/*
 * Carries a factory message (type 102) whose JSON object is sent as the Base64 of its JSON text
 * under one fixed key. fromJson decodes into data, and packData encodes data back.
 */
package com.norvarel.lansarex.yxim.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.norvarel.lansarex.utils.Base64Util;

public class FactoryAttachment extends CustomAttachment {
    private static final String TAG = "FactoryAttachment";
    JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public FactoryAttachment(JSONObject data) {
        super(CustomAttachmentType.Factory);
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

        JSONObject obj=new JSONObject();
        // getBytes here and new String in parseData both use the default charset, so both ends
        // must agree on it.
        obj.put("未知消息请升级新版本查看", Base64Util.encode(JSONObject.toJSONString(this.data).getBytes()));

        return obj;
    }
}
