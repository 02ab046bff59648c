/*
 * Stand-in for OkGo 2.x's com.lzy.okgo.request.BaseRequest (OkGo is not served): the chain the
 * app builds (tag, timeouts, headers, params) and execute(callback), which sends the request with
 * okhttp3 on OkGo's shared client and delivers the callbacks on the main thread.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.exception.OkGoException;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {

    protected String url;
    protected String method;
    protected Object tag;
    protected long connectTimeout;
    protected long readTimeOut;
    protected long writeTimeOut;
    protected HttpParams params = new HttpParams();
    protected HttpHeaders headers = new HttpHeaders();

    public BaseRequest(String url, String method) {
        this.url = url;
        this.method = method;
        OkGo okGo = OkGo.getInstance();
        headers.put(okGo.getCommonHeaders());
        params.put(okGo.getCommonParams());
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R connTimeOut(long connTimeOut) {
        this.connectTimeout = connTimeOut;
        return (R) this;
    }

    public R readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return (R) this;
    }

    public R writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, long value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, double value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(Map<String, String> params, boolean... isReplace) {
        this.params.put(params, isReplace);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    /** The body to send, or null for a request without one (GET). */
    protected abstract RequestBody generateRequestBody();

    /** The url with the given params added to its query. */
    protected HttpUrl urlWithParams(boolean skipNamesInUrl) {
        HttpUrl httpUrl = HttpUrl.get(url);
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            if (skipNamesInUrl && httpUrl.queryParameter(entry.getKey()) != null) {
                continue;
            }
            for (String value : entry.getValue()) {
                builder.addQueryParameter(entry.getKey(), value);
            }
        }
        return builder.build();
    }

    protected HttpUrl requestUrl() {
        return HttpUrl.get(url);
    }

    /**
     * This stub sends every request straight to the network and never applies a cache mode or
     * reads a cached reply. In OkGo 2.x, execute passes the request through its cache handling.
     */
    public <T> void execute(AbsCallback<T> callback) {
        if (callback == null) {
            // Sent without a callback: the answer is read and dropped.
            callback = (AbsCallback<T>) new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                }
            };
        }
        send(callback);
    }

    private <T> void send(final AbsCallback<T> callback) {
        callback.onBefore(this);
        Call call;
        try {
            Request.Builder builder = new Request.Builder().url(requestUrl()).tag(tag);
            for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
            builder.method(method, generateRequestBody());
            OkHttpClient client = OkGo.getInstance().getOkHttpClient();
            if (connectTimeout > 0 || readTimeOut > 0 || writeTimeOut > 0) {
                OkHttpClient.Builder clientBuilder = client.newBuilder();
                if (connectTimeout > 0) clientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
                if (readTimeOut > 0) clientBuilder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
                if (writeTimeOut > 0) clientBuilder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
                client = clientBuilder.build();
            }
            call = client.newCall(builder.build());
        } catch (Exception e) {
            // A malformed url or header never reaches the network; it is reported like a failure.
            deliverError(callback, null, null, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    deliverAfter(callback, e);
                } else {
                    deliverError(callback, call, null, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // This stub sends any status outside 200..299 to onError without calling
                // convertSuccess. OkGo 2.x fails only 404 and 5xx statuses this way and passes
                // other statuses on to convertSuccess.
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(callback, call, response,
                            new OkGoException("http " + response.code() + " " + response.message()));
                    return;
                }
                try {
                    T result = callback.convertSuccess(response);
                    deliverSuccess(callback, result, call, response);
                } catch (Exception e) {
                    if (call.isCanceled()) {
                        deliverAfter(callback, e);
                    } else {
                        deliverError(callback, call, response, e);
                    }
                }
            }
        });
    }

    private static <T> void deliverSuccess(final AbsCallback<T> callback, final T result, final Call call, final Response response) {
        OkGo.getInstance().getUndelivered().add(call);
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                // Checked here: a request cancelled by its tag after its reply came back gets only onAfter.
                OkGo.getInstance().getUndelivered().remove(call);
                if (call.isCanceled()) {
                    callback.onAfter(null, new IOException("Canceled"));
                    return;
                }
                callback.onSuccess(result, call, response);
                callback.onAfter(result, null);
            }
        });
    }

    private static <T> void deliverError(final AbsCallback<T> callback, final Call call, final Response response, final Exception e) {
        if (call != null) {
            OkGo.getInstance().getUndelivered().add(call);
        }
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                OkGo.getInstance().getUndelivered().remove(call);
                if (call != null && call.isCanceled()) {
                    callback.onAfter(null, e);
                    return;
                }
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }

    /** A cancelled request gets no onSuccess/onError, only onAfter. */
    private static <T> void deliverAfter(final AbsCallback<T> callback, final Exception e) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onAfter(null, e);
            }
        });
    }
}
