/*
 * Serializable page of product reviews with an offset and a total for paging, the review entries,
 * and a list of review tag strings.
 */
package com.norvarel.lansarex.net.bean.deal.v2;

import java.io.Serializable;
import java.util.List;

public class ProductDetailCommentV2 implements Serializable {

    public int data_offset;
    public int data_total;
    public List<CommentRateItem> rate_list;
    public List<String> rate_tags;

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing
     * ProductDetailCommentV2 instance.
     */
    public class CommentRateItem implements Serializable {
        public String user_name;
        public int item_buy_num;
        public String portrait;
        public String content;
        public int tally_score;
        public int anony;
        public String created_time;
        public List<String> rate_pic;
    }
}
