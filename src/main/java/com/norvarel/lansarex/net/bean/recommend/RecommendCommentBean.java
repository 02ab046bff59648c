/*
 * Carries one comment with its author's ids, name and portrait, plus factory verification data.
 * toString builds a debug line from part of these fields.
 */
package com.norvarel.lansarex.net.bean.recommend;

import java.io.Serializable;
import java.util.List;

public class RecommendCommentBean implements Serializable {
    public int id;
    public int friend_id;
    public String update_date;
    public int portrait_id;
    public int user_id;
    public String comment;
    public String username;
    public String portrait_url;
    public String acc_id;
    public int henghazhi;
    public int factory_mark_date;
    public List<String> verify_factory_list;

    @Override
    public String toString() {
        // Only the fields from id through username are printed, so portrait_url, acc_id,
        // henghazhi, factory_mark_date and verify_factory_list never appear. A null string prints
        // as the text null, for example comment='null'.
        return "RecommendCommentBean{" +
                "id=" + id +
                ", friend_id=" + friend_id +
                ", update_date='" + update_date + '\'' +
                ", portrait_id=" + portrait_id +
                ", user_id=" + user_id +
                ", comment='" + comment + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
