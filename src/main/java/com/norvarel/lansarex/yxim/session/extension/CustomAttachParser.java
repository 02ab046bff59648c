/*
 * Turns the JSON stored with a custom IM message into an attachment object, and builds that JSON
 * again for sending. parse reads the integer "type" and the "data" object, picks the matching
 * CustomAttachment subclass and lets it read data. packData is the reverse wrapper that
 * CustomAttachment.toJson calls.
 */
package com.norvarel.lansarex.yxim.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";


    /**
     * 收到消息时用
     * @param json json属性内容
     * @return
     */
    @Override
    public MsgAttachment parse(String json) {


        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            // A missing type unboxes a null Integer and throws; the catch below then makes parse
            // return null.
            int type = object.getInteger(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            switch (type) {
                case CustomAttachmentType.Sticker:
                    attachment = new StickerAttachment();
                    break;
                case CustomAttachmentType.Demand:
                    // Demand reads its fields in its constructor from the plain data, so it
                    // returns here and skips fromJson; its parseData does nothing.
                    return new DemandAttachment(data);
                case CustomAttachmentType.Recommend:
                    attachment = new RecommendAttachment(data);
                    break;
                case CustomAttachmentType.Factory:
                    attachment = new FactoryAttachment(data);
                    break;
                case CustomAttachmentType.Product:
                    attachment = new ProductInfoAttachment(data);
                    break;
                case CustomAttachmentType.UserCard:
                    attachment = new UserCardAttachment(data);
                    break;
                case CustomAttachmentType.BorrowDetail:
                    attachment = new BorrowDetailAttachment(data);
                    break;
                // Every other type, including 1, 2, 4, 5 and 6 from CustomAttachmentType, becomes
                // a MyDefaultCustomAttachment that keeps no content.
                default:
                    attachment = new MyDefaultCustomAttachment();
                    break;
            }

            if (attachment != null) {
                // For the Base64-carrying types, this replaces the raw data stored by the
                // constructor with the decoded object.
                attachment.fromJson(data);//解析data中的内容,填充对应的属性
            }
        } catch (Exception e) {

        }

        return attachment;
    }

    /**
     * 发送的时候用
     * @param type 消息类型
     * @param data 主要是data属性
     * @return 完整的msgData数据，包含所有属性和data本身
     */
    public static String packData(int type, JSONObject data) {//在实现我的自定义方法里面有用到该静态方法
        // Example: type 103 with {"k":"v"} gives {"type":103,"data":{"k":"v"}}. With null data the
        // "data" key is left out, so MyDefaultCustomAttachment gives {"type":0}.
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
