/*
 * Describes a product filter search. BorrowFilterUpload carries the query sent for a page of
 * results. BorrowFilterResponse carries the returned categories, warehouse regions, ordering
 * rules, filter ranges and one product page. Selection is marked on each item with an is_selected
 * int flag, and the current region and ordering rule also come back as their own objects. offset
 * appears both in the upload and in the returned product page.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BorrowFilter implements Serializable {

    public static class BorrowFilterUpload implements Serializable {

        /**
         * version starts at 1, and category_id and region_id start at a fixed id string, so none
         * of these is sent unset unless changed.
         */
        public int version = 1;
        public String category_id = "00000000-0000-0000-0000-000000000000";
        public String region_id = "00000000-0000-0000-0000-000000000000";
        public String region_parent_id;
        public int offset;
        public String keyword;
        /**
         * The three lists and filter_list start empty rather than null, so callers can add to them
         * directly.
         */
        public List<String> ordering_rule = new ArrayList<>();
        public List<String> style_id_list = new ArrayList<>();
        public List<String> scene_id_list = new ArrayList<>();
        /**
         * Values are typed Object, so one map can hold a different kind of value under each filter
         * key.
         */
        public HashMap<String, Object> filter_list = new HashMap<>();
    }

    public static class BorrowFilterResponse implements Serializable {

        /**
         * A single object holding two level lists, unlike the list-typed region and ordering
         * fields beside it.
         */
        public CategoryListBean category_list;
        public List<WarehouseRegionListBean> warehouse_region_list;
        public List<OrderingRuleListBean> ordering_rule_list;
        public OrderingRuleListBean newly_switch;
        public OrderingRuleListBean sales_volume_switch;
        public FilterListBean filter_list;
        public CurrentWarehouseRegionBean current_warehouse_region;
        public CurrentOrderingRuleBean current_ordering_rule;
        public ProductListBean product_list;
        public String region_option_desc;
        /**
         * The same count also appears inside FilterListBean, so it arrives at two levels.
         */
        public int filter_selected_count;


        public static class CategoryListBean implements Serializable {
            public List<Level1Bean> level_1;
            public List<Level2Bean> level_2;

            public static class Level1Bean implements Serializable {
                public String id;
                public String name;

                /**
                 * Starts empty. Level2Bean.parent_id holds the id of the Level1Bean an entry sits
                 * under, which is what matches level-2 entries to this list.
                 */
                public List<Level2Bean> level2List = new ArrayList<Level2Bean>();
            }

            public static class Level2Bean implements Serializable {
                public String id;
                public String parent_id;//一级分类id
                public String name;
                /**
                 * An int flag rather than a boolean, as in the other is_selected fields here.
                 */
                public int is_selected;
            }
        }

        public static class WarehouseRegionListBean implements Serializable {
            public String region_id;//仓库id
            public String region_parent_id;
            public String name;
            public int is_selected;
        }

        public static class OrderingRuleListBean implements Serializable {
            public String id;
            public String name;
            public int is_selected;
        }

        public static class FilterListBean implements Serializable {
            public int filter_selected_count;
            public List<FiltersBean> filters;

            public static class FiltersBean implements Serializable {
                public String filter_key;
                public String filter_name;
                public int min_value;
                /**
                 * min_value and max_value bound the whole range, while the selected_ pair holds
                 * the part of it currently picked.
                 */
                public int max_value;
                public int selected_min_value;
                public int selected_max_value;
                public int allow_multiple;//是否允许多选
                public int allow_cancel;//是否允许用户取消所有筛选
                /**
                 * Starts empty. Each term carries a display name, a term_id list and a start_at to
                 * end_at pair.
                 */
                public List<FilterConstraintTermBean> filter_constraint_term = new ArrayList<>();


                public static class FilterConstraintTermBean implements Serializable {
                    public int is_selected;//是否选中
                    /**
                     * A list, so one displayed option can stand for several ids.
                     */
                    public ArrayList<String> term_id;//选中的id
                    public String display_name;//显示的名字
                    public int start_at;
                    public int end_at;
                }

                public void adapterPrice() {

                }
            }
        }

        public static class ProductListBean implements Serializable {
            public int offset;
            public List<ResultBean> result;

            public static class ResultBean implements Serializable {
                public String product_id;
                public int inventory;
                public int is_stock_out;
                public String region_id;
                public String warehouse_region_name;
                public String product_title;
                public List<String> product_usp;
                public String product_price_unit;
                public int is_sale_product;
                /**
                 * sale_product_price is a double while product_price is a String, so the two are
                 * formatted differently.
                 */
                public double sale_product_price;
                public String product_price;
                public List<String> product_image_url;
                public int sold_amount;
            }
        }

        public static class CurrentWarehouseRegionBean implements Serializable {
            public String region_id;
            public String region_parent_id;
            public String name;

        }

        public static class CurrentOrderingRuleBean implements Serializable {
            public String id;
        }
    }
}
