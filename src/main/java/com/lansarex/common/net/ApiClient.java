package com.lansarex.common.net;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.SpUtils;

import okhttp3.Call;
import okhttp3.Response;
import rx.Subscriber;

/**
 * Sends a JSON body by POST and hands the raw reply to the subscriber (onNext then onCompleted,
 * or onError), on the main thread. Requests are tagged with the context, so they can be cancelled
 * through OkGo, and carry the logged-in user's token as the app's other request layers do.
 */
public class ApiClient {

    private final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    /** Loads data described by the JSON body. */
    public void post(String url, String json, Subscriber<String> subscriber) {
        postJson(url, json, subscriber);
    }

    /** Same as post; used for SKU look-ups. */
    public void request(String url, String json, Subscriber<String> subscriber) {
        postJson(url, json, subscriber);
    }

    /** Sends a change (such as adding to the cart). */
    public void submit(String url, String json, Subscriber<String> subscriber) {
        postJson(url, json, subscriber);
    }

    private void postJson(String url, String json, final Subscriber<String> subscriber) {
        OkGo.post(url)
                .tag(context)
                .headers("Authorization", "Token " + SpUtils.getString(context, ExtraKeys.userToken))
                .headers("userid", "" + SpUtils.getInt(context, ExtraKeys.loginUserId, 0))
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(s);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(e);
                        }
                    }
                });
    }
}
