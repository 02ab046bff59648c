/*
 * Holds a product detail page: the Product itself, its Factory, Sale figures, a Tag, score
 * strings, preview comments and shop contacts. Each part is a nested static class, and the outer
 * class has no logic.
 */
package com.norvarel.lansarex.net.bean.deal;

import java.io.Serializable;
import java.util.List;

/**
 * 款详情
 */
public class ProductDetail implements Serializable {


    public static class CommentItem implements Serializable {
        public String create_time;
        public String remark;
        public String username;
        public int portrait_id;
        public String portrait_url;
        public int amount; //订单数量
        public int star;   //评分 5 星
        public int buyer_is_anonymous; // 匿名
    }

    public static class Factory implements Serializable {

        public int id;
        public String factory_brand;//工厂品牌
        public String factory_url; // 工厂链接
        /**
         * A list of strings rather than a single URL.
         */
        public List<String> brand_logo;
        public int popular; // 热度
        public int style_amount;// 店铺款数
    }

    public static class Sale implements Serializable {

        public int inventory;// 库存
        public int enable_trading;// 是否后台下架：0-下架  1-上线
        public int sale_count; // 总共销售
    }

    public static class Tag implements Serializable {
        public int id;
        public String tag_name;
        public String tag_nickname;
        public String tag_color; // 在ui上显示审核驳回 颜色
    }

    public static class Product implements Serializable {

        public int product_id;
        public String product_title;
        public List<String> product_url;
        public String product_desc; // 款描述

        public String level1_name;
        public String level2_name;
        public String style_name; // 类目名

        public String product_model;
        // 收藏
        public int interest;
        public String jump_product; // 是否跳转

        /**
         * A double, while Sale.inventory holds stock as an int.
         */
        public double product_amount; // 库存
        public String product_qr_url; // 款二维码
        public String share_url;//分享链接
        public String address; // 地址
        public String brief_address; // 热门地区
        public int is_watermark; // 水印 0-没有 1-有(需要调用详情接口获取水印)
    }

    // logo ,工厂号，句子评分，标签， 评论，地址
    public Product product;
    public Factory factory;
    public List<Contact> contact;
    public Sale sale;
    /**
     * Score texts as plain strings, the same shape as ProductDetailComment.score.
     */
    public List<String> score;
    public Tag tag;

    /**
     * Comments carried with the detail page; ProductDetailComment holds a separate list with an
     * offset and total.
     */
    public List<CommentItem> comment;

    /**
     * Compared with OrderDetail's ShopContact it lacks user_id, names its fields level_name and
     * username instead of level and user_name, and adds factory_mark_date, so the two cannot be
     * copied field by field by name.
     */
    public static class Contact implements Serializable {
        public String acc_id;
        public String alias;
        public String level_name;// 管理员
        public String username;//用户名
        public int portrait_id;
        public String portrait_url;
        public int factory_mark_date; //留痕时间
    }
}
