/*
 * Holds the newest notice as a time, a content and an unread flag.
 */
package com.norvarel.lansarex.net.bean.deal;

import java.io.Serializable;

public class LatestNotice implements Serializable {

    public String time;
    public String content;
    /**
     * 0表示已读，1表示未读
     */
    public int unread;

    /**
     * Includes only time and content, leaving unread out of the text.
     */
    @Override
    public String toString() {
        return "time:" + time + ",content:" + content;
    }
}
