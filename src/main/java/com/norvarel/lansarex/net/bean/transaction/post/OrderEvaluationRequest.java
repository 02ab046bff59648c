/*
 * Request bodies for order feedback. The outer class carries a buyer's rating with remark, star
 * level, anonymity, identity, order number and pictures. Two static nested classes carry an order
 * remark and a seller's star rating of the buyer. The materials and workmanship scores are grouped
 * into an OrderCommentTags object.
 */
package com.norvarel.lansarex.net.bean.transaction.post;

import java.util.ArrayList;

public class OrderEvaluationRequest {
    public String buyer_comment_remark;
    public int buyer_comment_star_level;
    public OrderCommentTags buyer_comment_tags;
    public int buyer_is_anonymous;
    public int identity;
    public String order_number;
    public ArrayList<String> picture_collections;

    public OrderEvaluationRequest(String buyer_comment_remark,
                                  int buyer_comment_star_level,
                                  int buyer_is_anonymous,
                                  int identity,
                                  String order_number,
                                  ArrayList<String> picture_collections,
                                  int materials,
                                  int workmanship) {
        this.buyer_comment_remark = buyer_comment_remark;
        this.buyer_comment_star_level = buyer_comment_star_level;
        // OrderCommentTags is a non-static inner class, so it is created through this instance and
        // keeps a reference to it.
        this.buyer_comment_tags = new OrderCommentTags(materials, workmanship);
        this.buyer_is_anonymous = buyer_is_anonymous;
        this.identity = identity;
        this.order_number = order_number;
        this.picture_collections = picture_collections;
    }


    public static class OrderRemarkRequest {  // 订单备注
        public int identity;
        public String order_number;
        public String text;

        /**
         * Parameters come as order number, text, identity, unlike the field order above.
         */
        public OrderRemarkRequest(String order_number, String text, int identity) {
            this.order_number = order_number;
            this.text = text;
            this.identity = identity;
        }
    }

    public static class BuyerStarRating {   //卖家对买家评星请求数据
        public int star_for_buyer;
        public String order_number;
        public int identity;

        /**
         * Parameters come as order number, identity, star, so positional callers must follow this
         * order.
         */
        public BuyerStarRating(String order_number, int identity, int star_for_buyer) {
            this.order_number = order_number;
            this.identity = identity;
            this.star_for_buyer = star_for_buyer;
        }
    }


    // 子类Tags
    public class OrderCommentTags {
        public int materials;   // 材质
        public int workmanship;     // 工艺

        public OrderCommentTags(int materials, int workmanship) {
            this.materials = materials;
            this.workmanship = workmanship;
        }
    }
}
