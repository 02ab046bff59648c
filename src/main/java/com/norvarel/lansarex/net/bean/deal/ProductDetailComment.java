/*
 * Holds product comments with the total count, score texts and an offset; comment_list and comment
 * both hold the same Comment type, and a Comment may carry a follow-up with images and SKU info.
 */
package com.norvarel.lansarex.net.bean.deal;

import java.io.Serializable;
import java.util.List;

public class ProductDetailComment implements Serializable {

    public List<Comment> comment_list;
    public List<String> score;
    public int total_comment;
    public List<Comment> comment;
    public int offset;

    public static class Comment implements Serializable {
        public String username;
        public String create_time;
        public String remark;  // 原始评论
        public int star;  // 评分
        public int portrait_id;
        public String portrait_url;
        public int amount;  // 购买数量
        public int buyer_is_anonymous; // 买家是否匿名
        //追加评论字段
        public String additional_comment; // 追加评论描述
        public String sku_info;
        public List<String> image_list; // 已追加评论图片列表
    }
}
