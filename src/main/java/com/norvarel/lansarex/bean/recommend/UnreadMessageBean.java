/*
 * Serializable entry for one unread message: an int type, a username and portrait, the post id and
 * thumbnail, a comment and a date string.
 */
package com.norvarel.lansarex.bean.recommend;

import java.io.Serializable;

public class UnreadMessageBean implements Serializable {

    public int type;
    public String username;
    public int portrait_id;
    public String portrait_url;
    public String post_thumb_url;
    public String created_date;
    public int post_id;
    public String comment;
}
