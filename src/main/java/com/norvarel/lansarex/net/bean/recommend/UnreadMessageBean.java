/*
 * Describes one unread message item: comment text, sender name and portrait, the related post id
 * and thumbnail, and an integer type.
 */
package com.norvarel.lansarex.net.bean.recommend;

import java.io.Serializable;

public class UnreadMessageBean implements Serializable {
    public String comment;
    public int portrait_id;
    public int post_id;
    public String created_date;   // 12/12 11:11
    public String username;

    public String post_thumb_url;
    public String portrait_url;
    public int type;
}
