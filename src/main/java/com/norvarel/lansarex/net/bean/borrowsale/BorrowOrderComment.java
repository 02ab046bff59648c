/*
 * Holds the comments left on an order. Each entry carries a product title, the first comment with
 * its star level, material and workmanship tags and pictures, and a follow-up comment with its own
 * time, state and pictures.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.List;

public class BorrowOrderComment implements Serializable {

    public List<CommentResultBean> comment_result;

    public static class CommentResultBean implements Serializable {
        public String buyer_comment_remark;
        public String product_title;
        public String create_time;
        public String buyer_additional_time;
        public String buyer_additional_comment;
        public int buyer_additional_comment_state;
        public List<String> buyer_additional_picture_collections;
        public int buyer_comment_star_level;
        public String materials_tags;
        public List<String> picture_collections;
        public String workmanship_tags;
    }
}
