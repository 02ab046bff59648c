/*
 * Fetches the topic list with an HTTP GET to imFriendChatTopicMain with operation=gettopic and
 * hands the parsed list to a TopicCallback. The anonymous TypeToken subclass keeps the full
 * generic type BaseResponseBean<List<UserTopic>> despite erasure, so ExceptionCallback can parse
 * the response into it.
 */
package com.norvarel.lansarex.helper.image;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.net.bean.topic.UserTopic;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 获取话题列表
 */
public class TopicHelper {

    public interface TopicCallback {
        void onLoadSuccess(List<UserTopic> userTopics);

        void onLoadFailed(ApiException error);
    }

    public static void loadTopics(final Context context, String topicKey, final TopicCallback callback) {
        Type type = new TypeToken<BaseResponseBean<List<UserTopic>>>() {
        }.getType();

        HttpRequests.get(context,
                UrlConstants.imFriendChatTopicMain + "?operation=gettopic",
                new ExceptionCallback<BaseResponseBean<List<UserTopic>>>(type) {

                    @Override
                    public void onSuccess(BaseResponseBean<List<UserTopic>> bean, Call call, Response response) {
                        handleTopics(bean, call, response);
                    }

                    public void handleTopics(BaseResponseBean<List<UserTopic>> bean, Call call, Response response) {
                        // bean.data is passed through unchanged, so a null or empty list from the
                        // server reaches onLoadSuccess as is.
                        callback.onLoadSuccess(bean.data);
                    }

                    @Override
                    public void onDataOrNetError(ApiException error) {
                        // Data errors and network errors both arrive here as one ApiException;
                        // with a null callback the failure is silent.
                        if (callback != null) {
                            callback.onLoadFailed(error);
                        }
                    }
                });
    }


}
