/*
 * Builds request bodies for order comments in three shapes, one per constructor. The first wraps a
 * buyer rating as a single ProductCommentItem. The second is a text comment carrying identity,
 * product, order number and pictures. The third is an additional comment keyed by order_id. Each
 * constructor fills only its own fields and leaves the rest null or 0, so the body depends on
 * which constructor was used. Every ProductCommentItem gets a ProductCommentTags built from the
 * materials and workmanship scores.
 */
package com.norvarel.lansarex.net.bean.transaction.post;

import java.util.ArrayList;

public class OrderCommentRequest {
    public String order_number;
    public int identity;
    /**
     * Set only by the first constructor, which puts exactly one item in it; null for the other two
     * shapes.
     */
    public ArrayList<ProductCommentItem> order_comments_product_list;
    //卖家对买家评价的文字描述
    public String text;
    /**
     * Set by the second and third constructors; the first stores product_id inside its single item
     * instead.
     */
    public String product_id;
    //追加评价中用户添加的评价内容
    public String buyer_additional_comment;
    /**
     * Set only by the third constructor, which names the order by this field and leaves
     * order_number null.
     */
    public String order_id;
    /**
     * Top-level pictures for the second and third shapes; the first passes its pictures to the
     * item, so this stays null.
     */
    public ArrayList<String> picture_collections;

    /**
     * Rating shape: the remark, star level, anonymity flag and scores are not kept on this object
     * but moved into one ProductCommentItem.
     */
    public OrderCommentRequest(String buyer_comment_remark,
                               int buyer_comment_star_level,
                               int buyer_is_anonymous,
                               int identity,
                               String order_number,
                               ArrayList<String> picture_collections,
                               int materials,
                               int workmanship,
                               String product_id) {
        this.identity = identity;
        this.order_number = order_number;
        // The local list shadows the field until the assignment below; the seven-argument item
        // constructor is used, so the item's order_id stays null.
        ArrayList<ProductCommentItem> order_comments_product_list = new ArrayList<>();    //评价的商品列表
        order_comments_product_list.add(new ProductCommentItem(buyer_comment_remark,
                buyer_comment_star_level,
                buyer_is_anonymous,
                picture_collections,
                materials,
                workmanship,
                product_id));
        this.order_comments_product_list = order_comments_product_list;
    }

    /**
     * Text comment shape: order_comments_product_list, order_id and buyer_additional_comment stay
     * null.
     */
    public OrderCommentRequest(String order_number,
                               String product_id,
                               int identity,
                               String text,
                               ArrayList<String> picture_collections) {
        this.identity = identity;
        this.product_id = product_id;
        this.order_number = order_number;
        this.text = text;
        this.picture_collections = picture_collections;
    }

    /**
     * identity is never assigned here, so it stays 0.
     */
    public OrderCommentRequest(String order_id,
                               String product_id,
                               String buyer_additional_comment,
                               ArrayList<String> picture_collections) {
        this.product_id = product_id;
        this.order_id = order_id;
        this.buyer_additional_comment = buyer_additional_comment;
        this.picture_collections = picture_collections;
    }

    // 单个商品的评价
    public static class ProductCommentItem {
        public String buyer_comment_remark;     //评价的描述
        public int buyer_comment_star_level;    //用户评价的星级
        /**
         * Both item constructors build this from the materials and workmanship arguments, so it is
         * never null after construction.
         */
        public ProductCommentTags buyer_comment_tags;  //评价的 标签  买家对商品的评价标签
        public int buyer_is_anonymous;      //是否匿名
        public ArrayList<String> picture_collections;  // 评论晒图
        public String product_id;
        /**
         * Assigned only by the eight-argument constructor.
         */
        public String order_id;

        /**
         * Same as the seven-argument constructor below, plus order_id.
         */
        public ProductCommentItem(String buyer_comment_remark,
                                  int buyer_comment_star_level,
                                  int buyer_is_anonymous,
                                  ArrayList<String> picture_collections,
                                  int materials,
                                  int workmanship,
                                  String product_id,
                                  String order_id) {
            this.buyer_comment_remark = buyer_comment_remark;             //评论的评价词
            this.buyer_comment_star_level = buyer_comment_star_level;
            this.buyer_comment_tags = new ProductCommentTags(materials, workmanship);
            this.buyer_is_anonymous = buyer_is_anonymous;
            this.picture_collections = picture_collections;
            this.product_id = product_id;
            this.order_id = order_id;
        }

        public ProductCommentItem(String buyer_comment_remark,
                                  int buyer_comment_star_level,
                                  int buyer_is_anonymous,
                                  ArrayList<String> picture_collections,
                                  int materials,
                                  int workmanship,
                                  String product_id) {
            this.buyer_comment_remark = buyer_comment_remark;
            this.buyer_comment_star_level = buyer_comment_star_level;
            this.buyer_comment_tags = new ProductCommentTags(materials, workmanship);
            this.buyer_is_anonymous = buyer_is_anonymous;
            this.picture_collections = picture_collections;
            this.product_id = product_id;
        }
    }

    // 商品评价中的评价标签
    public static class ProductCommentTags {
        /**
         * Integer scores are copied as given; no range is checked.
         */
        public int materials;   // 材质
        public int workmanship;     // 工艺

        public ProductCommentTags(int materials, int workmanship) {
            this.materials = materials;
            this.workmanship = workmanship;
        }
    }
}
