/*
 * Stand-in for OPPO push's SubscribeResult (com.coloros.mcssdk.mode.SubscribeResult), which is
 * not served: one alias or tag with its subscription id.
 */
package com.coloros.mcssdk.mode;

public class SubscribeResult {
    private final String content;
    private final String subscribeId;

    public SubscribeResult(String content, String subscribeId) {
        this.content = content;
        this.subscribeId = subscribeId;
    }

    @Override
    public String toString() {
        return "SubscribeResult{content=" + content + ", subscribeId=" + subscribeId + "}";
    }
}
