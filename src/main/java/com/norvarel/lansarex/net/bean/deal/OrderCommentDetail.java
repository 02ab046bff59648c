/*
 * Holds the review thread of an order's product in three stages, each with its own 0/1 flag: the
 * buyer's first review, a follow-up review, and the vendor's reply, each with its own text and
 * time.
 */
package com.norvarel.lansarex.net.bean.deal;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情的评论
 */
public class OrderCommentDetail implements Serializable {
    public String product_title;
    public String product_image_url;
    public String product_model;
    public int product_id;
    public String order_number;
    public int is_commented; //0表示该订单未评论, 1表示已评论
    public String buyer_comment_remark;  // 原始评论
    public int buyer_comment_star_level;  // 评分
    public String create_time; // 评论时间
    /**
     * Pictures for the first review; follow-up pictures are kept apart in
     * buyer_additional_picture_collections.
     */
    public List<String> picture_collections; // 图片链接
    public String materials_tags; //格式1##2, 2##3,   描述两个标签使用什么颜色显示
    public String workmanship_tags;
    // 以下是追加评论
    public int is_additional_commented;  //0表示未追加评论,1表示已追加评论
    public String buyer_additional_comment; // 追加评论
    public String buyer_additional_time; // 追加评论时间
    public List<String> buyer_additional_picture_collections; // 追加评论对应的图片
    public int is_vendor_reply_commented; // 0, 表示无回复， 1, 表示有回复
    public String vendor_reply_comment; // 回复的内容
    public String vendor_reply_time; // 回复的时间
}
