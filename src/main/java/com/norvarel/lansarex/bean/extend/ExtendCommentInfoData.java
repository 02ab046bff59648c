/*
 * Serializable counters and boolean states for a post's comments, collects, likes, shares and
 * unlikes. MoreExtendListDetailData and UserRecommendBean embed it as vote_info.
 */
package com.norvarel.lansarex.bean.extend;

import java.io.Serializable;

public class ExtendCommentInfoData implements Serializable {

    public int post_comments;
    public int post_collect_count;
    public int post_like_count;
    public int post_share_count;
    public int post_unlike_count;
    public boolean is_like_state;
    public boolean is_unlike_state;
    public boolean is_collect_status;
}
