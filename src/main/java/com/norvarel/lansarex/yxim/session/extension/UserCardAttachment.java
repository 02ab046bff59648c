/*
 * Carries a user-card message (type 104): the card's JSON object is sent as the Base64 of its JSON
 * text under a single fixed key. parseData decodes into data and packData encodes data back, so a
 * parse followed by toJson writes under the same key.
 */
package com.norvarel.lansarex.yxim.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.norvarel.lansarex.utils.Base64Util;

public class UserCardAttachment extends CustomAttachment {
    JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public UserCardAttachment(JSONObject data) {
        super(CustomAttachmentType.UserCard);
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
        JSONObject data_temp = new JSONObject();
        data_temp.put("未知消息请升级新版本查看", Base64Util.encode(JSONObject.toJSONString(this.data).getBytes()));

        return data_temp;

    }
}
