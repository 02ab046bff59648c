/*
 * Turns the JSON envelope of a custom IM message into an attachment object, and builds that
 * envelope for sending. parse reads the integer type and the data object, picks an attachment
 * class by type, and lets most classes fill themselves through applyData. buildJson is the inverse
 * step, used by CustomAttachment.toJson.
 */
package com.norvarel.lansarex.im;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvarel.lansarex.improve.im.widget.FactoryAttachment;
import com.norvarel.lansarex.improve.im.widget.MyDefaultCustomAttachment;
import com.norvarel.lansarex.improve.im.widget.ProductInfoAttachment;
import com.norvarel.lansarex.improve.im.widget.RecommendAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachParser implements MsgAttachmentParser {
    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;

        try {
            JSONObject object = JSON.parseObject(json);
            // A missing type makes getInteger return null, and unboxing that value throws, which
            // the catch turns into a null result.
            int type = object.getInteger("type");
            JSONObject data = object.getJSONObject("data");

            switch (type){
                case 3:
                    attachment = new StickerAttachment();
                    break;
                case 1:
                    attachment = new GuessAttachment();
                    break;
                case 2:
                    // Types 2 and 100 read data in their constructors and return at once, so
                    // applyData is not called for them.
                    return new SnapChatAttachment(data);
                case 4:
                    attachment = new RTSAttachment();
                    break;
                case 100:
                   return new DemandAttachment(data);
                case 101:
                    attachment = new RecommendAttachment(data);
                    break;
                case 102:
                    attachment = new FactoryAttachment(data);
                    break;
                case 103:
                    attachment = new ProductInfoAttachment(data);
                    break;
                // Unknown type codes fall back to a default attachment rather than failing.
                default:
                    attachment = new MyDefaultCustomAttachment();
                    break;
            }

            // applyData ignores a null data object, so an envelope without data leaves the
            // attachment in its constructor state.
            if (attachment != null) {
                attachment.applyData(data);
            }
        } catch (Exception e) {

        }

        // Any exception ends with whatever attachment was assigned so far, which is null if the
        // failure came before a constructor returned.
        return attachment;
    }

    public  static String buildJson(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put("type", type);
        // Without data only the type key is written; type 1 with null data gives {"type":1}.
        if (data != null) {
            object.put("data", data);
        }
        return object.toJSONString();
    }
}
