/*
 * Adds a collect action to the chat panel: clicking it opens MyCollectionActivity for the current
 * chat account, and the item picked there comes back through onActivityResult and is sent to an
 * account as a peer-to-peer custom message. A MoreExtendListDetailData result is wrapped in
 * RecommendAttachment and a FactoryCollectBean in FactoryAttachment. If the result also carries
 * non-empty text, a text message is sent after the card.
 */
package com.norvarel.lansarex.improve.im.widget;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.activity.MyCollectionActivity;
import com.norvarel.lansarex.bean.FactoryCollectBean;
import com.norvarel.lansarex.bean.extend.MoreExtendListDetailData;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class CollectAction extends BaseAction {


    public CollectAction() {
        super(R.drawable.collect, R.string.collect);
    }

    /**
     * The request code comes from makeRequestCode(10), and the cached user info of the chat
     * account is handed to the activity together with the account itself.
     */
    @Override
    public void onClick() {
        //跳转到我的收藏
        MyCollectionActivity.startForResult(getActivity(), true, getAccount(), makeRequestCode(10),
                NimUserInfoCache.getInstance().getUserInfo(getAccount()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-null Intent is required here; all values are read from the bundle extra
        // "value" under the keys info, txtMsg and account, and an info object of any other type
        // sends nothing.
        if (null != data) {

            Object o = data.getBundleExtra("value").get("info");
            String txtMsg = data.getBundleExtra("value").getString("txtMsg");

            if (o instanceof MoreExtendListDetailData) {
                MoreExtendListDetailData dataInfo = (MoreExtendListDetailData) o;
                String account = data.getBundleExtra("value").getString("account");
                // Gson turns the bean into JSON text and fastjson parses it back, so the
                // attachment receives a JSONObject holding the bean's fields.
                String jsonFinanceList = new Gson().toJson(dataInfo);
                RecommendAttachment recommendAttachment = new RecommendAttachment(JSONObject.parseObject(jsonFinanceList));
                IMMessage message = MessageBuilder.createCustomMessage(account.toLowerCase(), SessionTypeEnum.P2P, recommendAttachment);
                sendMessage(message);
                // 发送对应的文字消息
                if (!TextUtils.isEmpty(txtMsg)) {
                    // The text is sent after the card, so it appears below it; a null or empty
                    // txtMsg adds no second message.
                    IMMessage message2 = MessageBuilder.createTextMessage(account.toLowerCase(), SessionTypeEnum.P2P, txtMsg);
                    sendMessage(message2);
                }
            } else if (o instanceof FactoryCollectBean) {
                FactoryCollectBean dataInfo = (FactoryCollectBean) o;
                String account = data.getBundleExtra("value").getString("account");
                String jsonFinanceList = new Gson().toJson(dataInfo);
                FactoryAttachment factoryAttachment = new FactoryAttachment(JSONObject.parseObject(jsonFinanceList));

                IMMessage message = MessageBuilder.createCustomMessage(account.toLowerCase(), SessionTypeEnum.P2P, factoryAttachment);
                sendMessage(message);

                // 发送对应的文字消息
                if (!TextUtils.isEmpty(txtMsg)) {
                    IMMessage message2 = MessageBuilder.createTextMessage(account.toLowerCase(), SessionTypeEnum.P2P, txtMsg);
                    sendMessage(message2);
                }

            }
        }
    }
}
