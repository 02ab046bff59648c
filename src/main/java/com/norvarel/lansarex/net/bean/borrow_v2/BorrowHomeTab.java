/*
 * Serializable borrow home page data: ordering rules typed from BorrowFilter, banner and scene
 * flags, a product list with an offset, the filters block, warehouse region parents, and the
 * product forum sections. All nested types are static, carry only public fields and have no logic,
 * so any reading of the int flags happens outside this class.
 */
package com.norvarel.lansarex.net.bean.borrow_v2;

import com.norvarel.lansarex.net.bean.borrowsale.BorrowFilter;

import java.io.Serializable;
import java.util.List;

/**
 * is_recommend_page: 1 means the recommend page is shown, as BorrowIndexTabFragment reads it.
 */
public class BorrowHomeTab implements Serializable {

    /**
     * 是否推荐页展示，1展示
     */
    public int is_recommend_page;

    /**
     * current_ordering_rule, the two switch fields and every entry of ordering_rule_list share
     * this one type.
     */
    public BorrowFilter.BorrowFilterResponse.OrderingRuleListBean current_ordering_rule;
    public List<BorrowFilter.BorrowFilterResponse.OrderingRuleListBean> ordering_rule_list;
    public BorrowFilter.BorrowFilterResponse.OrderingRuleListBean sales_volume_switch;
    public BorrowFilter.BorrowFilterResponse.OrderingRuleListBean newly_switch;

    /**
     * banner holds only the has_banner int; no banner content is declared.
     */
    public BannerBeanX banner;

    public ProductListBean product_list;

    public ResponseFilterListBean response_filter_list;

    public WarehouseRegionParentListBean current_warehouse_region_parent;

    public CurrentProductForumBean current_product_forum;
    public List<WarehouseRegionParentListBean> warehouse_region_parent_list;
    /**
     * 是否有专场模块， 0没有 1有
     */
    public int show_scene_tab = 0;
    /**
     * scene_list has no initializer, so it stays null until assigned, whatever show_scene_tab
     * holds.
     */
    public List<SceneListBean> scene_list;

    public HotSaleProductForumBean hot_sale_product_forum;

    public List<ProductForumListBean> product_forum_list;
    /**
     * 所在地区
     */
    public String region_option_desc;


    public static class HotSaleProductForumBean implements Serializable {
        /**
         * start_sale_time is kept as a string rather than a parsed time, and is_has_product is an
         * int flag.
         */
        public String start_sale_time;
        public int is_has_product;
        public String desc;
        public String image_url;
        public ProductInfoBean product_info;
        public String name;
        public String forum_id;

        public static class ProductInfoBean implements Serializable {

            public String show_image_url;
            public String sale_price_string;
        }

    }

    public static class CurrentProductForumBean implements Serializable {
        public String display_name;
        public String name;
        public String desc;
    }


    public static class BannerBeanX implements Serializable {
        public int has_banner;
    }


    public static class ProductListBean implements Serializable {

        /**
         * offset sits beside the result list; BorrowHomeTabUpload and BorrowIndexTabChoose each
         * also declare an int offset.
         */
        public int offset;
        public List<ResultBean> result;

        public static class ResultBean implements Serializable {

            public String product_id;
            public String product_title;
            public List<String> product_image_url;
            public List<String> product_usp;
            public int inventory;
            /**
             * product_price is a double, whereas sale_product_price is declared int.
             */
            public double product_price;
            public String product_price_unit;
            public String region_id;
            public int is_sale_product;  // 0没折扣
            public int sale_product_price;  //折扣率
            public int sold_amount;  //销量
            public int is_stock_out; // 是否售罄，0不是，1是
        }

    }

    public static class ResponseFilterListBean implements Serializable {
        public String title;

        public int filter_selected_count;

        public List<FiltersBean> filters;


        public static class FiltersBean implements Serializable {

            public String filter_key;
            public String filter_name;
            /**
             * allow_multiple and allow_cancel are int flags, and nothing here enforces single
             * selection.
             */
            public int allow_multiple;
            public int allow_cancel;
            /**
             * is_price_range, selected_min_value and selected_max_value are ints; each term below
             * adds start_at and end_at ints beside its is_selected flag.
             */
            public int is_price_range;
            public int selected_min_value;
            public int selected_max_value;
            public List<FilterConstraintTermBean> filter_constraint_term;

            public static class FilterConstraintTermBean implements Serializable {

                public String display_name;
                public int is_selected;
                public List<String> term_id;
                public int start_at;
                public int end_at;
            }
        }
    }

    /**
     * BorrowClassify also uses this type for its current and listed region parents; is_selected is
     * an int flag.
     */
    public static class WarehouseRegionParentListBean implements Serializable {
        public String region_parent_id;
        public String name;
        public int is_selected;
    }

    public static class SceneListBean implements Serializable {
        public String scene_id;
        public String image_url;
        public String display_name;
    }

    public static class ProductForumListBean implements Serializable {
        public String forum_id;
        public String name;
        public String image_url;
        public String desc;
    }
}
