/* Stand-in for OkGo 2.x's com.lzy.okgo.request.PostRequest (OkGo is not served): a POST with a form or JSON body. */
package com.lzy.okgo.request;

public class PostRequest extends BaseBodyRequest<PostRequest> {

    public PostRequest(String url) {
        super(url, "POST");
    }
}
