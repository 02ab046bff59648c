/*
 * Stand-in for OPPO push's AppMessage (com.coloros.mcssdk.mode.AppMessage), which is not served:
 * a pushed message with its content.
 */
package com.coloros.mcssdk.mode;

public class AppMessage {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
