/*
 * Serializable borrow cart model with three parts: the submit_init summary for the whole cart, the
 * lose_efficacy_product_list entries, and products grouped by warehouse region, each group with
 * its own selection statistics. Every nested type is a static class with public fields and no
 * logic.
 */
package com.norvarel.lansarex.net.bean.borrow_v2;

import java.io.Serializable;
import java.util.List;

public class BorrowCart implements Serializable {

    public SubmitInitBean submit_init;
    public List<LoseEfficacyProductListBean> lose_efficacy_product_list;
    public List<WarehouseRegionProductListBean> warehouse_region_product_list;

    public static class LoseEfficacyProductListBean implements Serializable {

        public String product_title;
        public String product_id;
        public String sku_id;
        public String warehouse_region_id;
        public List<String> product_image_url;
    }

    public static class WarehouseRegionProductListBean implements Serializable {
        /**
         * Field initializer default. It is kept whenever an instance is created through its
         * constructor and nothing assigns the field afterwards.
         */
        public String region_title = "借卖馆";

        public String warehouse_region;
        public String warehouse_region_id;
        //父区域
        public String warehouse_region_parent_id;
        public StatisticsBean statistics;
        public List<ProductListBean> product_list;

        public static class StatisticsBean implements Serializable {

            public String unit;
            public int selected_count;
            /**
             * The selected total is a double, while SubmitInitBean holds discount and
             * discount_price as strings.
             */
            public double selected_price;
        }

        public static class ProductListBean implements Serializable {
            /**
             * state is an int code with no meaning fixed in this class;
             * BorrowCartOption.ProductListBean also declares an int state.
             */
            public int state;
            public String out_of_stock_text;
            public String product_title;
            public String product_id;
            public String sku_id;
            public double price;
            public int is_discount;
            public int amount;
            public List<String> dimension_id_list;
            public String dimension_string;
            public List<String> product_image_url;
            public String warehouse_region_id;

            public String unit;
            public int inventory;
        }
    }

    public static class SubmitInitBean implements Serializable {

        public String help_content;
        public int check_all;
        public double total_price;
        public int selected_count;
        public String unit;
        // 0~1的数
        public String discount;
        public String discount_price;

    }
}
