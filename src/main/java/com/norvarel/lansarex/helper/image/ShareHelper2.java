/*
 * Forwards one shareable item to a single chat account. The runtime type of the object chooses the
 * branch, and every branch except the friend card first shows a confirmation dialog with a preview
 * label. The remark typed there is sent as a follow-up text message. Factory beans and image files
 * are built into messages here and sent through `ImHelper`. Product, promotion, demand and
 * borrow-sale items are passed to `CustomMsgSendHelper`, which reports back through a
 * `ResultCallback`. `ShareCallback.onDone` runs after sending, and in the helper-backed branches
 * only on success; objects of any other type are ignored.
 */
package com.norvarel.lansarex.helper.image;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.norvarel.lansarex.net.bean.FactoryCollectBean;
import com.norvarel.lansarex.net.bean.FactoryShareBean;
import com.norvarel.lansarex.net.bean.ProductInfoBean;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowDetailMessage;
import com.norvarel.lansarex.net.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.net.bean.friendgroup.ShareFriendDetailData;
import com.norvarel.lansarex.net.bean.issue.IssuedDemandDetailData;
import com.norvarel.lansarex.net.bean.quote.DemandDetailData;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.module.callback.ResultCallback;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.yxim.CustomMsgSendHelper;
import com.norvarel.lansarex.yxim.ImHelper;
import com.norvarel.lansarex.yxim.session.extension.FactoryAttachment;
import com.norvarel.lansarex.yxim.session.extension.UserCardAttachment;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stateless; all work happens in the static `shareToSession` and the listeners it creates.
 */
public class ShareHelper2 {
    /**
     * 转发到聊天会话
     */
    public static void shareToSession(final Context context, Object o, final String account, final ShareCallback callback) {
        if (o instanceof FactoryShareBean) {
            final FactoryShareBean shareBean = (FactoryShareBean) o;
            // The dialog gets the cached user info for `account`, a "[工厂信息]" label with the brand,
            // and an empty image path. The label only previews the share.
            DialogHelper.showUserShareDialog(context,NimUserInfoCache.getInstance().getUserInfo(account),"[工厂信息]" + shareBean.app_brand,"",
                    new DialogHelper.ShareListener() {
                        @Override
                        public void onRemarksSubmit(final String remark) {
                            // Share-bean fields are copied into a `FactoryCollectBean` so the
                            // attachment JSON carries that bean's field names. The Gson string is
                            // then reparsed with fastjson because `FactoryAttachment` takes a
                            // fastjson `JSONObject`.
                            FactoryCollectBean factoryCollectBean = new FactoryCollectBean();
                            factoryCollectBean.factory_name = shareBean.app_brand;
                            factoryCollectBean.factory_profile = shareBean.app_factory_main;
                            factoryCollectBean.factory_image = shareBean.app_image_main;
                            factoryCollectBean.factory_url = shareBean.shareurl;
                            factoryCollectBean.logo = shareBean.app_logo;
                            factoryCollectBean.factory_mark_date = shareBean.is_vip;

                            String json = new Gson().toJson(factoryCollectBean);
                            FactoryAttachment factoryAttachment = new FactoryAttachment(JSONObject.parseObject(json));
                            // The card is addressed to `account` as given, while the remark text
                            // below uses the lower-cased account.
                            IMMessage mMessage = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, factoryAttachment);
                            ImHelper.getInstace().sendMessage(mMessage);
                            if (!TextUtils.isEmpty(remark)) {
                                ImHelper.getInstace().sendMessage(MessageBuilder.createTextMessage(account.toLowerCase(), SessionTypeEnum.P2P, remark));
                            }

                            // The toast and `onDone` run right after the send calls return; no
                            // send result is checked here.
                            ToastUtils.show("发送成功");
                            if (callback != null) {
                                callback.onDone();
                            }
                        }
                    });
        } else if (o instanceof File) {
            final File file = (File) o;
            // For a file, the title is empty and the file's absolute path is passed as the
            // dialog's preview image.
            DialogHelper.showUserShareDialog(context,NimUserInfoCache.getInstance().getUserInfo(account),"",file.getAbsolutePath(),
                    new DialogHelper.ShareListener() {
                        @Override
                        public void onRemarksSubmit(String remark) {
                            // The file is sent as a P2P image message with an empty display name.
                            IMMessage imMessage = MessageBuilder.createImageMessage(account, SessionTypeEnum.P2P, file, "");
                            ImHelper.getInstace().sendMessage(imMessage);

                            if (!TextUtils.isEmpty(remark)) {
                                ImHelper.getInstace().sendMessage(MessageBuilder.createTextMessage(account.toLowerCase(), SessionTypeEnum.P2P, remark));
                            }

                            ToastUtils.show("发送成功");
                            if (callback != null) {
                                callback.onDone();
                            }
                        }
                    });
        } else if (o instanceof ShareFriendDetailData) {
            // The friend card is sent at once, with no dialog. The sender's account id is written
            // into the data before serializing so it appears inside the attachment JSON.
            ShareFriendDetailData attachment = (ShareFriendDetailData) o;
            NimUIKitImpl.getContactProvider().getAlias(attachment.facc_id);
            attachment.sendOwner_accid = UserInfoManager.getAccInfo().acc_id;
            String json = new Gson().toJson(attachment);
            UserCardAttachment userCardAttachment = new UserCardAttachment(JSONObject.parseObject(json));
            IMMessage mMessage = MessageBuilder.createCustomMessage(account.toLowerCase(), SessionTypeEnum.P2P, userCardAttachment);
            // A fresh message may have no remote extension map. A new map is created in that case;
            // otherwise existing entries are kept and the sender id is added to them.
            Map<String, Object> map = mMessage.getRemoteExtension();
            if (map == null) {
                map = new HashMap<>();
            }

            map.put("sendOwner_accid", UserInfoManager.getUserInfo().acc_info.acc_id);
            mMessage.setRemoteExtension(map);
            ImHelper.getInstace().sendMessage(mMessage);

            // The remark here comes from the card data's own `remarks` field, not from a dialog.
            if (!TextUtils.isEmpty(attachment.remarks)) {
                ImHelper.getInstace().sendMessage(MessageBuilder.createTextMessage(account.toLowerCase(), SessionTypeEnum.P2P, attachment.remarks));
            }

            // Unlike the dialog branches, this branch shows no toast before `onDone`.
            if (callback != null) {
                callback.onDone();
            }
        }else if (o instanceof ProductInfoBean){
            final ProductInfoBean infoBean = (ProductInfoBean) o;
            // The whole product bean is logged as JSON before the dialog opens.
            LogUtils.printLong("ShareLog","json:"+new Gson().toJson(infoBean));
            // The label joins the product model and title from the nested `product_info` object.
            DialogHelper.showUserShareDialog(context, NimUserInfoCache.getInstance().getUserInfo(account),
                    "[产品]" + infoBean.product_info.product_model + " " + infoBean.product_info.product_title, "",
                    new DialogHelper.ShareListener() {
                        @Override
                        public void onRemarksSubmit(final String remark) {
                            // Everything after the send waits for the helper's success callback,
                            // in this order: `onDone`, then the remark text, then the toast.
                            CustomMsgSendHelper.sendProductInfoMessage2(context, account, infoBean,
                                    new ResultCallback() {
                                        @Override
                                        public void onSuccess(Object obj) {
                                            if (callback != null) {
                                                callback.onDone();
                                            }
                                            if (!TextUtils.isEmpty(remark)) {
                                                ImHelper.getInstace().sendMessage(MessageBuilder.createTextMessage(account.toLowerCase(), SessionTypeEnum.P2P, remark));
                                            }

                                            ToastUtils.show("分享成功");
                                        }

                                        // On error nothing further is sent or shown, and `onDone`
                                        // is not called.
                                        @Override
                                        public void onError(String msg) {

                                        }
                                    });
                        }
                    });
        } else if (o instanceof MoreExtendListDetailData) {
            final MoreExtendListDetailData attachment = (MoreExtendListDetailData) o;
            DialogHelper.showUserShareDialog(context, NimUserInfoCache.getInstance().getUserInfo(account),
                    "[推广]" + attachment.post_title, "",
                    new DialogHelper.ShareListener() {
                        @Override
                        public void onRemarksSubmit(final String remark) {
                            // Only `onDone` and the toast wait for success. The remark is sent as
                            // soon as the helper call returns, unlike the product branch.
                            CustomMsgSendHelper.sendRecommendMessage(context, account, attachment,
                                    new ResultCallback() {
                                        @Override
                                        public void onSuccess(Object obj) {
                                            if (callback != null) {
                                                callback.onDone();
                                            }
                                            ToastUtils.show("分享成功");
                                        }

                                        @Override
                                        public void onError(String msg) {

                                        }
                                    });
                            if (!TextUtils.isEmpty(remark)) {
                                ImHelper.getInstace().sendMessage(MessageBuilder.createTextMessage(account.toLowerCase(), SessionTypeEnum.P2P, remark));
                            }
                        }
                    });
        } else if (o instanceof DemandDetailData) {
            // Demand details use `sendDemandMessage`; the remark is sent right after the call, not
            // in its success callback.
            final DemandDetailData attachment = (DemandDetailData) o;
            DialogHelper.showUserShareDialog(context, NimUserInfoCache.getInstance().getUserInfo(account),
                    "[需求]" + attachment.demand_title, "",
                    new DialogHelper.ShareListener() {
                        @Override
                        public void onRemarksSubmit(final String remark) {
                            CustomMsgSendHelper.sendDemandMessage(context, account, attachment,
                                    new ResultCallback() {
                                        @Override
                                        public void onSuccess(Object obj) {
                                            if (callback != null) {
                                                callback.onDone();
                                            }

                                            ToastUtils.show("分享成功");
                                        }

                                        @Override
                                        public void onError(String msg) {

                                        }
                                    });
                            if (!TextUtils.isEmpty(remark)) {
                                ImHelper.getInstace().sendMessage(MessageBuilder.createTextMessage(account.toLowerCase(), SessionTypeEnum.P2P, remark));
                            }
                        }
                    });
        } else if (o instanceof IssuedDemandDetailData) {
            // Issued-demand data is passed to `sendDemandMessage` too, with the same "[需求]" label
            // and remark handling as the branch above.
            final IssuedDemandDetailData attachment = (IssuedDemandDetailData) o;
            DialogHelper.showUserShareDialog(context, NimUserInfoCache.getInstance().getUserInfo(account),
                    "[需求]" + attachment.demand_title, "",
                    new DialogHelper.ShareListener() {
                        @Override
                        public void onRemarksSubmit(final String remark) {
                            CustomMsgSendHelper.sendDemandMessage(context, account, attachment,
                                    new ResultCallback() {
                                        @Override
                                        public void onSuccess(Object obj) {
                                            if (callback != null) {
                                                callback.onDone();
                                            }

                                            ToastUtils.show("分享成功");
                                        }

                                        @Override
                                        public void onError(String msg) {

                                        }
                                    });
                            if (!TextUtils.isEmpty(remark)) {
                                ImHelper.getInstace().sendMessage(MessageBuilder.createTextMessage(account.toLowerCase(), SessionTypeEnum.P2P, remark));
                            }
                        }
                    });
        }else if (o instanceof BorrowDetailMessage){
            // Borrow-sale items are labelled "[借卖产品]" and sent with `sendBorrowDetailMessage`; the
            // remark again goes out right after the call returns.
            final BorrowDetailMessage attachment = (BorrowDetailMessage) o;
            DialogHelper.showUserShareDialog(context, NimUserInfoCache.getInstance().getUserInfo(account),
                    "[借卖产品]" + attachment.title, "",
                    new DialogHelper.ShareListener() {
                        @Override
                        public void onRemarksSubmit(final String remark) {
                            CustomMsgSendHelper.sendBorrowDetailMessage(context, account, attachment,
                                    new ResultCallback() {
                                        @Override
                                        public void onSuccess(Object obj) {
                                            if (callback != null) {
                                                callback.onDone();
                                            }

                                            ToastUtils.show("分享成功");
                                        }

                                        @Override
                                        public void onError(String msg) {

                                        }
                                    });
                            if (!TextUtils.isEmpty(remark)) {
                                ImHelper.getInstace().sendMessage(MessageBuilder.createTextMessage(account.toLowerCase(), SessionTypeEnum.P2P, remark));
                            }
                        }
                    });
        }
    }


    /**
     * Notified once a share has been sent. In the helper-backed branches it fires only on success,
     * and in the factory and file branches it fires right after sending.
     */
    public interface ShareCallback {
        void onDone();
    }
}
