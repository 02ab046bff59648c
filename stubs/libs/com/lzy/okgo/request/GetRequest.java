/* Stand-in for OkGo 2.x's com.lzy.okgo.request.GetRequest (OkGo is not served): params go into the query. */
package com.lzy.okgo.request;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url, "GET");
    }

    @Override
    protected HttpUrl requestUrl() {
        return urlWithParams(false);
    }

    @Override
    protected RequestBody generateRequestBody() {
        return null;
    }
}
