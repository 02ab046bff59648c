/*
 * Carries a finished order comment: the display order number, the ratings, tags, pictures and
 * replies in CommentDetail, and the rated products as OrderProductsDetailData. In the sample, the
 * tag, remark, picture and reply keys all arrive as null.
 */
package com.norvarel.lansarex.net.bean.transaction;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentDetailData implements Serializable {
    /**
     * order_number_for_display :  1111111
     * comment_detail : {"vendor_comment_star_level":5,"buyer_is_anonymous":0,"workmanship_tags":null,"buyer_comment_remark":null,
     * "buyer_comment_star_level":5,"materials_tags":null,"picture_collections":null,"buyer_additional_comment":null,"vendor_reply_comment":null}
     * product_list : [{"product_title":"商品标题2","amount":400,"product_price":34.5,"product_id":"4808","product_discount_price":33,"product_image_url":"http://img.example/xxx.png"}]
     */

    public String order_number_for_display;
    /**
     * Stays null when no comment_detail value is filled in, so read it only after checking.
     */
    public CommentDetail comment_detail;

    public ArrayList<OrderProductsDetailData> product_list;

    /**
     * A non-static inner class, so each instance is tied to an enclosing CommentDetailData.
     */
    public class CommentDetail {
        /**
         * vendor_comment_star_level : 5
         * buyer_is_anonymous : 0
         * workmanship_tags : null
         * buyer_comment_remark : null
         * buyer_comment_star_level : 5
         * materials_tags : null
         * picture_collections : null
         * buyer_additional_comment : null
         * vendor_reply_comment : null
         */
        public int vendor_comment_star_level;
        public int buyer_is_anonymous;
        /**
         * Tags are single Strings here, whereas CommentRuleData offers tag options as lists of
         * CommentOptionDetailData.
         */
        public String workmanship_tags;
        public String buyer_comment_remark;
        public int buyer_comment_star_level;
        public String materials_tags;
        /**
         * Null in the sample, so check for null before iterating.
         */
        public ArrayList<String> picture_collections;
        public String buyer_additional_comment;
        public String vendor_reply_comment;
    }
}
