/*
 * Carries a recommend message (type 101) whose JSON object travels Base64-encoded under one fixed
 * key. Until fromJson runs, data holds the raw wire object; after that it holds the decoded
 * object, which getData returns and packData re-encodes.
 */
package com.norvarel.lansarex.yxim.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.norvarel.lansarex.utils.Base64Util;

public class RecommendAttachment extends CustomAttachment {
    JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public RecommendAttachment(JSONObject data) {
        super(CustomAttachmentType.Recommend);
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
    protected JSONObject packData() {
        JSONObject data = new JSONObject();

        byte[] bytes= JSONObject.toJSONString(this.data).getBytes();
        String str=Base64Util.encode(bytes);
        data.put("未知消息请升级新版本查看", str);
        return data;

    }
}
