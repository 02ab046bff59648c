/* Stand-in for OkGo 2.x's com.lzy.okgo.callback.StringCallback (OkGo is not served): the body as a string. */
package com.lzy.okgo.callback;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertSuccess(Response response) throws Exception {
        String body = response.body().string();
        response.close();
        return body;
    }
}
