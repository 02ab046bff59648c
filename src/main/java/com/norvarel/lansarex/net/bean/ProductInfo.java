/*
 * Groups two nested value types, Product_Info and Tag_Info, which ProductInfoBean fills from
 * several detail and result sources. The outer class's own two fields keep product and tag
 * information as plain strings, apart from the nested types.
 */
package com.norvarel.lansarex.net.bean;

import java.io.Serializable;
import java.util.List;

public class ProductInfo implements Serializable{
    public String product_info;
    public String tag_info;

    public static class Product_Info implements Serializable{
        public int product_id;
        public int factory_id;
        public String product_title;
        public String product_desc;
        /**
         * Holds image URLs as a list. The constructor stores the list it is given, so later
         * changes made through the caller's reference show up here too.
         */
        public List<String> product_url;
        public String product_amount;
        public String product_model;
        public int product_tag_id;
        public int sort_id;
        public String jump_product;

        /**
         * Assigns every argument unchanged and validates nothing, so null values pass straight
         * through.
         */
        public Product_Info(int product_id, int factory_id, String product_title, String product_desc, List<String> product_url,
                            String product_amount, String product_model, int product_tag_id, int sort_id, String jump_product) {
            this.product_id = product_id;
            this.factory_id = factory_id;
            this.product_title = product_title;
            this.product_desc = product_desc;
            this.product_url = product_url;
            this.product_amount = product_amount;
            this.product_model = product_model;
            this.product_tag_id = product_tag_id;
            this.sort_id = sort_id;
            this.jump_product = jump_product;
        }
    }

    public static class Tag_Info implements Serializable{
        public int id;
        public String tag_name;
        public String tag_nickname;
        public String tag_color;

        /**
         * Like Product_Info, this copies its arguments as given, with tag_color kept as whatever
         * text the source supplied.
         */
        public Tag_Info(int id, String tag_name, String tag_nickname, String tag_color) {
            this.id = id;
            this.tag_name = tag_name;
            this.tag_nickname = tag_nickname;
            this.tag_color = tag_color;
        }
    }
}
