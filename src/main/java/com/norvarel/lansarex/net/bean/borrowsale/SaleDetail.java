/*
 * Serializable field holder for a product detail page: product info and arguments, sale and
 * sold-out state, recommendations, SKU dimensions, service notes, comments and a SubmitInit block.
 * Every nested type only carries fields; the only values set without input are the initializers of
 * SubmitInit.discounts_num and VerticalBean.count.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.List;

public class SaleDetail implements Serializable {
    public List<String> score;
    public ProductInfoBean product_info;
    public int is_on_sale;
    public int sold_out;
    public String sold_out_hint_text;
    public OnSale on_sale;
    public ProductRecommendBean product_recommend;
    public String warehouse_region_id;
    public String service_phone;
    public List<ProductDimensionHorizontalBean> product_dimension_horizontal;
    /**
     * Holds the same VerticalBean type that ProductDimensionHorizontalBean nests, so entries here
     * and entries inside a horizontal entry can be handled by the same code.
     */
    public List<ProductDimensionHorizontalBean.VerticalBean> product_dimension_vertical;
    public List<ServiceNoteBean> service_note;
    public String product_share_url;
    public SubmitInit submit_init;
    public List<ProductCommentBean> product_comment;


    public static class ProductInfoBean implements Serializable {
        public String product_id;
        public List<String> product_image_url;
        public String product_title;
        public String product_price_unit;
        public String product_model;
        public String product_price;
        public String warehouse_region;
        public int sold_amount;
        public int interest_amount;
        public String address;
        public String qr_code_url;
        public List<String> product_detail_image;
        public String product_desc;
        public String retail_price;
        public List<ArgsBean> product_args;

    }

    public static class OnSale implements Serializable {
        public String sale_image;
    }

    public static class SubmitInit implements Serializable {
        public String deadline;

        /**
         * Starts at 1 rather than 0, and keeps that value unless something assigns it.
         */
        public int discounts_num = 1;
        public String discount_price;
        public String region_id;
        public String vip_level;
        public String help_content;
        public String vip_text;

        public Resource resource;
    }

    /**
     * Wraps the same Resource type that SubmitInit.resource uses.
     */
    public static class ResourceBuy implements Serializable {
        public Resource resource;
    }

    public static class Resource implements Serializable {
        public String middle_title;
        public String title;
        public int paid;
    }

    public static class ServiceNoteBean implements Serializable {
        public String explain;
        public String note;
    }

    public static class ArgsBean implements Serializable {
        public String key;
        public String value;
    }

    public static class ProductRecommendBean implements Serializable {
        public List<ResultBean> result;
        public int offset;

        public static class ResultBean implements Serializable {
            public String warehouse_region_id;
            public List<String> product_image_url;
            public String product_title;
            public String product_id;
            /**
             * The price is a double here but a String in ProductInfoBean.product_price, so code
             * moving prices between the two must convert them.
             */
            public double product_price;
        }
    }
    public static class ProductCommentBean implements Serializable {
        public int portrait_id;
        public String username;
        public String portrait_url;
        public String remark;
        public int star;
        public String create_time;
        public int amount;
    }



    /**
     * Each horizontal entry owns its own list of VerticalBean entries, which gives a two-level
     * table of SKU dimensions.
     */
    public static class ProductDimensionHorizontalBean implements Serializable {
        public String sku_value;
        public List<VerticalBean> vertical;

        public static class VerticalBean implements Serializable {
            public String sku_value;
            public double product_price;
            public String product_image_url;
            public String product_sku_id;
            public int inventory;
            /**
             * Initialized to 0, and kept apart from inventory.
             */
            public int count=0;
        }
    }
}
