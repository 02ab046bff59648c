/*
 * Nested serializable model of one product detail, made of the item itself, a set of its reviews,
 * and the shop that lists it. Every nested type is a non-static inner class, so each nested object
 * belongs to an instance of the class that encloses it. No code here assigns the fields. Until
 * they are filled, they keep Java defaults (null or 0).
 */
package com.norvarel.lansarex.net.bean.deal.v2;

import java.io.Serializable;
import java.util.List;

public class ProductDetailV2 implements Serializable {

    /**
     * Core product data, such as ids, counters, pricing, trading flags, images and assigned staff.
     */
    public Item item;
    /**
     * Review entries and tags embedded in the detail, with the same shape as
     * ProductDetailCommentV2's items but without review pictures.
     */
    public Rate rate;
    /**
     * Wrapper around the shop record, so the shop is reached through shop_detail.shop.
     */
    public ShopDetail shop_detail;

    public class Rate implements Serializable {
        public List<RateList> rate_list;
        public List<String> rate_tags;

        /**
         * One review entry, whose fields match CommentRateItem except rate_pic.
         */
        public class RateList implements Serializable {
            public String user_name;
            public int item_buy_num;
            public String portrait;
            public String content;
            public int tally_score;
            public int anony;
            public String created_time;
        }
    }

    public class Item implements Serializable {

        public int item_id;
        public int view_count;
        public String qrcode_url;
        public int buy_count;
        public String sub_title;
        public String title;
        /**
         * Price is kept as text rather than a number, so no numeric parsing or formatting happens
         * in this class.
         */
        public String price;
        public int store;
        public Style style;
        public Category category;
        public String model;
        public String price_type_name;
        public String scenes_str;
        public String item_keyword_str;
        /**
         * Both trading fields are plain ints, and not_trading_reason sits beside them as a text
         * explanation.
         */
        public int support_trading;
        public int enable_trading;
        public String not_trading_reason;
        public String item_share_url;
        public Tag tag;
        public List<String> images;
        /**
         * Staff entries attached to the item, each with a name, role and contact fields.
         */
        public List<Servants> servants;

        public class Style implements Serializable {
            public String style_name;
        }

        public class Category implements Serializable {
            public String level1_name;
            public String level2_name;
        }

        public class Tag implements Serializable {
            public String tag_nickname;
            public int tag_id;
            public String tag_color;
            public String tag_name;
        }

        public class Servants implements Serializable {
            public String name;
            public String portrait;
            public int role_id;
            public String role_name;
            public String seller_name;
            public String mobile;
        }
    }

    /**
     * Holds one nested Shop object and nothing else.
     */
    public class ShopDetail implements Serializable {

        public Shop shop;

        public class Shop implements Serializable {
            public int shop_id;
            public int view_count;
            public int item_num;
            public String shop_logo;
            public String shop_city;
            public String shop_name;
            public String shop_province;
            public String shop_addr;
            public String shop_url;
            public int vip_year;
        }
    }
}
