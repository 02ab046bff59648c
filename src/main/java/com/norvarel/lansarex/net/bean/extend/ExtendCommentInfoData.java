/*
 * Counters and per-user state for one post's interaction area, covering comments, shares, likes,
 * dislikes and collects, with booleans for whether the user liked, disliked or collected it.
 */
package com.norvarel.lansarex.net.bean.extend;

import java.io.Serializable;

/**
 * 文章评论区信息
 */
public class ExtendCommentInfoData implements Serializable {
    public int post_id;
    public int post_comments;
    public int post_share_count;
    public int post_like_count;
    public int post_unlike_count;
    public boolean is_like_state;
    public boolean is_unlike_state;
    public int user_id;
    public boolean is_collect_status;
    public int post_collect_count;//收藏数量
    public String tag_color;
}
