/* Stand-in for OkGo 2.x's com.lzy.okgo.request.PutRequest (OkGo is not served): a PUT with a form or JSON body. */
package com.lzy.okgo.request;

public class PutRequest extends BaseBodyRequest<PutRequest> {

    public PutRequest(String url) {
        super(url, "PUT");
    }
}
