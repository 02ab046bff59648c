/*
 * Static helpers that send one-to-one chat messages through the NIM SDK. Text goes out as a plain
 * text message. Every other helper wraps a fastjson JSONObject in a custom attachment and sends it
 * to the lowercased account. That object comes either from a bean serialized by Gson and parsed
 * again, or, for demand and quote cards, from a hand-built map with fixed keys. Each custom send
 * forwards the SDK result to the optional ResultCallback: success as an empty string, failure or
 * exception as an error text. Most also open the chat session with the recipient afterwards.
 */
package com.norvarel.lansarex.yxim;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.norvarel.lansarex.module.callback.ResultCallback;
import com.norvarel.lansarex.net.bean.FactoryCollectBean;
import com.norvarel.lansarex.net.bean.ProductInfoBean;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowDetailMessage;
import com.norvarel.lansarex.net.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.net.bean.issue.IssuedDemandDetailData;
import com.norvarel.lansarex.net.bean.quote.DemandDetailData;
import com.norvarel.lansarex.yxim.session.SessionHelper;
import com.norvarel.lansarex.yxim.session.extension.BorrowDetailAttachment;
import com.norvarel.lansarex.yxim.session.extension.DemandAttachment;
import com.norvarel.lansarex.yxim.session.extension.FactoryAttachment;
import com.norvarel.lansarex.yxim.session.extension.ProductInfoAttachment;
import com.norvarel.lansarex.yxim.session.extension.RecommendAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 发送自定义消息帮助类
 */

public class CustomMsgSendHelper {

    /**
     * 发送文本信息
     *
     * @param account
     * @param content
     */
    public static void sendTxtMessage(String account, String content) {
        // 创建文本消息
        IMMessage textMessage = MessageBuilder
                .createTextMessage(account, SessionTypeEnum.P2P, content);
        // 发送消息到服务器，并接收服务器的发送结果通知
        NIMClient.getService(MsgService.class).sendMessage(textMessage, false);
    }

    /**
     * 发送推荐信息
     *
     * @param account
     * @param recommendBean
     */
    public static void sendRecommendMessage(final Context context, final String account, MoreExtendListDetailData recommendBean, final ResultCallback callback) {
        // 只保留第一张图片
        if (recommendBean.factory_image != null && recommendBean.factory_image.size() > 1) {
            // Walking from the last index down to 1 avoids index shifts while removing, e.g. a
            // size of 3 removes index 2 and then 1, leaving only index 0. The caller's bean is
            // changed in place.
            for (int i = recommendBean.factory_image.size() - 1; i >= 1; i--) {
                recommendBean.factory_image.remove(i);
            }
        }

        // Same trimming for image_list. A null list, or one with one element or fewer, is left as
        // it is.
        if (recommendBean.image_list != null && recommendBean.image_list.size() > 1) {
            for (int i = recommendBean.image_list.size() - 1; i >= 1; i--) {
                recommendBean.image_list.remove(i);
            }
        }

        // The attachment's keys follow the bean's fields as Gson writes them. fastjson then parses
        // that text into the JSONObject the attachment constructor expects.
        String json = new Gson().toJson(recommendBean);

        RecommendAttachment attachment = new RecommendAttachment(JSONObject.parseObject(json));
        // The account must be non-null. The same lowercased id is used again when opening the
        // session, so the message and the chat target match.
        IMMessage customMessage = MessageBuilder.createCustomMessage(account.toLowerCase(), SessionTypeEnum.P2P, attachment);
        // 发送消息到服务器，并接收服务器的发送结果通知
        NIMClient.getService(MsgService.class).sendMessage(customMessage, false).setCallback(new RequestCallback<Void>() {
            // The callback is notified before the chat session is opened. A null callback only
            // skips the notification, and the session still opens.
            @Override
            public void onSuccess(Void aVoid) {
                if (callback != null) {
                    callback.onSuccess("");
                }
                SessionHelper.startP2PSession(context, account.toLowerCase());
            }

            // The SDK's failure code is appended to the error text.
            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onError("发送消息失败 ---- " + code);
                }
            }

            // String concatenation turns a null exception message into the text "null" instead of
            // failing.
            @Override
            public void onException(Throwable throwable) {
                if (callback != null) {
                    callback.onError("发送消息失败 ---- " + throwable.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 发送工厂信息
     *
     * @param account
     * @param factoryBean
     */
    public static void sendFactoryMessage(final Context context, final String account, FactoryCollectBean factoryBean, final ResultCallback callback) {
        // The factory bean is serialized whole, with no trimming of its lists.
        String json = new Gson().toJson(factoryBean);

        FactoryAttachment attachment = new FactoryAttachment(JSONObject.parseObject(json));
        IMMessage customMessage = MessageBuilder.createCustomMessage(account.toLowerCase(), SessionTypeEnum.P2P, attachment);
        // 发送消息到服务器，并接收服务器的发送结果通知
        NIMClient.getService(MsgService.class).sendMessage(customMessage, false).setCallback(new RequestCallback<Void>() {
            // The session opens with the recipient only on success.
            @Override
            public void onSuccess(Void aVoid) {
                if (callback != null) {
                    callback.onSuccess("");
                }
                SessionHelper.startP2PSession(context, account.toLowerCase());
            }

            // On failure or exception the caller gets only an error text. No session is opened.
            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onError("发送消息失败 ---- " + code);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                if (callback != null) {
                    callback.onError("发送消息失败 ---- " + throwable.getLocalizedMessage());
                }
            }
        });

    }

    /**
     * 发送产品信息
     *
     * @param account
     * @param productBean
     */
    public static void sendProductInfoMessage(final Context context, final String account, ProductInfoBean productBean, final ResultCallback callback) {
        // Same flow as the factory message: Gson to JSON text, then fastjson to the product
        // attachment.
        String json = new Gson().toJson(productBean);

        ProductInfoAttachment attachment = new ProductInfoAttachment(JSONObject.parseObject(json));
        IMMessage customMessage = MessageBuilder.createCustomMessage(account.toLowerCase(), SessionTypeEnum.P2P, attachment);
        // 发送消息到服务器，并接收服务器的发送结果通知
        NIMClient.getService(MsgService.class).sendMessage(customMessage, false).setCallback(new RequestCallback<Void>() {
            // On success the helper opens the chat with the recipient, unlike
            // sendProductInfoMessage2, which sends the same attachment type.
            @Override
            public void onSuccess(Void aVoid) {
                if (callback != null) {
                    callback.onSuccess("");
                }
                SessionHelper.startP2PSession(context, account.toLowerCase());
            }

            // The numeric SDK code follows the fixed error text.
            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onError("发送消息失败 ---- " + code);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                if (callback != null) {
                    callback.onError("发送消息失败 ---- " + throwable.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 发送样品信息
     *
     * @param account
     * @param borrowDetail
     */
    public static void sendBorrowDetailMessage(final Context context, final String account, BorrowDetailMessage borrowDetail, final ResultCallback callback) {
        // The borrow detail is serialized whole into a borrow-detail attachment.
        String json = new Gson().toJson(borrowDetail);

        BorrowDetailAttachment attachment = new BorrowDetailAttachment(JSONObject.parseObject(json));
        IMMessage customMessage = MessageBuilder.createCustomMessage(account.toLowerCase(), SessionTypeEnum.P2P, attachment);
        // 发送消息到服务器，并接收服务器的发送结果通知
        NIMClient.getService(MsgService.class).sendMessage(customMessage, false).setCallback(new RequestCallback<Void>() {
            // Callback first, then the chat opens with the lowercased account.
            @Override
            public void onSuccess(Void aVoid) {
                if (callback != null) {
                    callback.onSuccess("");
                }
                SessionHelper.startP2PSession(context, account.toLowerCase());
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onError("发送消息失败 ---- " + code);
                }
            }

            // Exceptions go to the callback as text, not rethrown.
            @Override
            public void onException(Throwable throwable) {
                if (callback != null) {
                    callback.onError("发送消息失败 ---- " + throwable.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 发送产品自定义信息不进入会话界面
     *
     * @param accid
     * @param productInfo
     * @param callback
     */
    public static void sendProductInfoMessage2(final Context context, final String accid, ProductInfoBean productInfo, final ResultCallback callback) {
        // Builds the same product attachment as sendProductInfoMessage, but success stays on the
        // current screen and does not open the chat.
        String paramsProduct = new Gson().toJson(productInfo);

        ProductInfoAttachment productInfoAttachment = new ProductInfoAttachment(JSONObject.parseObject(paramsProduct));
        IMMessage imMessageProduct = MessageBuilder.createCustomMessage(accid.toLowerCase(), SessionTypeEnum.P2P, productInfoAttachment);
        // 发送消息到服务器，并接收服务器的发送结果通知

        NIMClient.getService(MsgService.class).sendMessage(imMessageProduct, false).setCallback(new RequestCallback<Void>() {
            // Success only reaches the callback, with no navigation.
            @Override
            public void onSuccess(Void param) {
                if (callback != null) {
                    callback.onSuccess("");
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onError("发送消息失败 ---- " + code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onError("发送消息失败 ---- " + exception.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Builds the attachment by hand, so only these eleven keys reach the recipient. The key set is
     * the same as in the two DemandDetailData builders below, so a DemandAttachment has the same
     * shape whichever source type built it.
     */
    public static void sendDemandMessage(final Context context, final String accid, IssuedDemandDetailData demand, final ResultCallback callback) {
        JSONObject params = new JSONObject();
        params.put("demand_title", demand.demand_title);
        params.put("demand_image", demand.demand_image);
        params.put("prod_num", demand.prod_num);
        params.put("product_unit", demand.product_unit);
        params.put("delivery_date", demand.delivery_date);
        params.put("remarks", demand.remarks);
        params.put("id", demand.id);
        params.put("is_close", demand.is_close);
        params.put("level1_name", demand.level1_name);
        params.put("level2_name", demand.level2_name);
        params.put("user_id", demand.user_id);

        DemandAttachment demandAttachment = new DemandAttachment(params);
        IMMessage imMessageProduct = MessageBuilder.createCustomMessage(accid.toLowerCase(), SessionTypeEnum.P2P, demandAttachment);
        // 发送消息到服务器，并接收服务器的发送结果通知

        NIMClient.getService(MsgService.class).sendMessage(imMessageProduct, false).setCallback(new RequestCallback<Void>() {
            // This overload does not open the chat session after a successful send.
            @Override
            public void onSuccess(Void param) {
                if (callback != null) {
                    callback.onSuccess("");
                }
            }

            // Failure reports carry the SDK code, as in the other helpers.
            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onError("发送消息失败 ---- " + code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onError("发送消息失败 ---- " + exception.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Maps differently named fields onto the same keys: demand_id to id, the unit of the demand's
     * category (level2's, or level1's when level2_id is 0, as the demand cards read it) to
     * product_unit, and the level product names to level1_name and level2_name.
     */
    public static void sendDemandMessage(final Context context, final String accid, DemandDetailData demand, final ResultCallback callback) {
        JSONObject params = new JSONObject();
        params.put("demand_title", demand.demand_title);
        params.put("demand_image", demand.demand_image);
        params.put("prod_num", demand.prod_num);
        params.put("product_unit", demand.level2_id == 0 ? demand.level1_product_unit : demand.level2_product_unit);
        params.put("delivery_date", demand.delivery_date);
        params.put("remarks", demand.remarks);
        params.put("id", demand.demand_id);
        params.put("is_close", demand.is_close);
        params.put("level1_name", demand.level1_product_name);
        params.put("level2_name", demand.level2_product_name);
        params.put("user_id", demand.user_id);

        DemandAttachment demandAttachment = new DemandAttachment(params);
        IMMessage imMessageProduct = MessageBuilder.createCustomMessage(accid.toLowerCase(), SessionTypeEnum.P2P, demandAttachment);
        // 发送消息到服务器，并接收服务器的发送结果通知

        NIMClient.getService(MsgService.class).sendMessage(imMessageProduct, false).setCallback(new RequestCallback<Void>() {
            // Unlike the IssuedDemandDetailData overload, success here opens the chat with the
            // recipient.
            @Override
            public void onSuccess(Void param) {
                if (callback != null) {
                    callback.onSuccess("");
                }
                SessionHelper.startP2PSession(context, accid.toLowerCase());
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onError("发送消息失败 ---- " + code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onError("发送消息失败 ---- " + exception.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Builds exactly the same keys and DemandAttachment as sendDemandMessage for DemandDetailData,
     * so a quote is sent as the same card type as a demand, and it opens the session on success.
     */
    public static void sendQuoteMessage(final Context context, final String accid, DemandDetailData demand, final ResultCallback callback) {
        JSONObject params = new JSONObject();
        params.put("demand_title", demand.demand_title);
        params.put("demand_image", demand.demand_image);
        params.put("prod_num", demand.prod_num);
        // E.g. level2_id 0 sends level1_product_unit, while any other value, such as 5, sends
        // level2_product_unit.
        params.put("product_unit", demand.level2_id == 0 ? demand.level1_product_unit : demand.level2_product_unit);
        params.put("delivery_date", demand.delivery_date);
        params.put("remarks", demand.remarks);
        params.put("id", demand.demand_id);
        params.put("is_close", demand.is_close);
        params.put("level1_name", demand.level1_product_name);
        params.put("level2_name", demand.level2_product_name);
        params.put("user_id", demand.user_id);


        DemandAttachment demandAttachment = new DemandAttachment(params);
        IMMessage imMessageProduct = MessageBuilder.createCustomMessage(accid.toLowerCase(), SessionTypeEnum.P2P, demandAttachment);
        // 发送消息到服务器，并接收服务器的发送结果通知

        NIMClient.getService(MsgService.class).sendMessage(imMessageProduct, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                if (callback != null) {
                    callback.onSuccess("");
                }
                // The callback runs before the session opens, as in the other session-opening
                // helpers.
                SessionHelper.startP2PSession(context, accid.toLowerCase());
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onError("发送消息失败 ---- " + code);
                }
            }

            // Exceptions reach the caller only through the optional callback. With a null callback
            // they are silently dropped.
            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onError("发送消息失败 ---- " + exception.getLocalizedMessage());
                }
            }
        });
    }
}
