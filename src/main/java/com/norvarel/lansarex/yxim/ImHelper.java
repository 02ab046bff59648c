package com.norvarel.lansarex.yxim;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.module.notice.NoticeBean;
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.net.bean.deal.BaseResult;
import com.norvarel.lansarex.net.bean.deal.MsgCentre;
import com.norvarel.lansarex.net.bean.recommend.TrendsBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.yxim.config.preference.Preferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 云信相关的常用操作: the IM account, friendship, sending, and the unread counts the message tab shows.
 */
public class ImHelper {
    private static final ImHelper instance = new ImHelper();

    public static ImHelper getInstace() {
        return instance;
    }

    /**
     * 当前云信账号: the account of the last IM login, "" or null after logout.
     */
    public String getCurrentAccId() {
        return Preferences.getUserAccount();
    }

    /**
     * An IM login happened and was not logged out since.
     */
    public boolean hasLogined() {
        return !TextUtils.isEmpty(getCurrentAccId());
    }

    /**
     * The IM client is logged in right now.
     */
    public boolean isLoginNow() {
        return NIMClient.getStatus() == StatusCode.LOGINED;
    }

    public boolean isMyFriend(String account) {
        return NIMClient.getService(FriendService.class).isMyFriend(account);
    }

    public void sendMessage(IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * 刷新会话列表: the message tab reloads its chats and their topics.
     */
    public void notifySessionRefresh() {
        NorvaRelApplication.getInstance().sendBroadcast(new Intent(ActionKeys.getUserTopicBroadcast));
    }

    /**
     * Hands a bean fetched elsewhere to those showing it; IMCode.MESSAGE_SERVER_UNREAD carries the
     * "who viewed me" counts (TrendsBean) into the cached notice.
     */
    public void notifyClazzBean(String key, Object bean) {
        if (IMCode.MESSAGE_SERVER_UNREAD.equals(key) && bean instanceof TrendsBean) {
            NoticeBean notice = NoticeManager.getCachedBean();
            notice.setTrends((TrendsBean) bean);
            NoticeManager.publish(notice);
        }
    }

    /**
     * 获取消息中心未读数: the unread counts of the message centre, summed into the cached notice.
     */
    public void getMsgCentreFromServer() {
        Type type = new TypeToken<BaseResponseBean<BaseResult<List<MsgCentre>>>>() {
        }.getType();
        HttpRequests.getWithParams(NorvaRelApplication.getInstance(), UrlConstants.messageCenter, null, new ExceptionCallback<BaseResponseBean<BaseResult<List<MsgCentre>>>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<BaseResult<List<MsgCentre>>> responseBean, Call call, Response response) {
                if (responseBean.data == null || responseBean.data.result == null) {
                    return;
                }
                int unread = 0;
                for (MsgCentre centre : responseBean.data.result) {
                    unread += centre.unread_count;
                }
                NoticeBean notice = NoticeManager.getCachedBean();
                notice.setServerUnreadCount(unread);
                NoticeManager.publish(notice);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
            }
        });
    }
}
