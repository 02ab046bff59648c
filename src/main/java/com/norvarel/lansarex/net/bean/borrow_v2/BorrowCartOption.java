/*
 * Groups the borrow cart request and result shapes as static nested classes; the outer class has
 * no members of its own. Callers build BorrowCartSkuUpload and BorrowCartPost through their
 * constructors, while BorrowCartSkuResult only declares fields. BorrowCartPost wraps its line
 * items in ProductListBean entries.
 */
package com.norvarel.lansarex.net.bean.borrow_v2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BorrowCartOption implements Serializable {

    public static class BorrowCartSkuUpload implements Serializable{

        public String city;
        public String county;
        public String province;
        public String region_id;
        public int amount;
        public List<String> dimension_selected;

        /**
         * Leaves every field at its default: null strings and list, and amount 0.
         */
        public BorrowCartSkuUpload() {
        }

        /**
         * Argument order is amount, region id, then selection list, which differs from the field
         * order. Province, city and county stay null, and the list is stored by reference.
         */
        public BorrowCartSkuUpload(int amount, String regionId, List<String> selectList) {
            this.region_id = regionId;
            this.amount = amount;
            this.dimension_selected = selectList;
        }
    }

    public static class BorrowCartPost implements Serializable {


        /**
         * Starts as an empty ArrayList, so the no-arg constructor gives an empty product list
         * rather than null.
         */
        public List<ProductListBean> product_list = new ArrayList<>();

        public BorrowCartPost() {
        }

        /**
         * Wraps the six values in one ProductListBean and appends it, so the list holds exactly
         * one entry. The values pass through unchanged; for example, amount 3 and state 1 stay 3
         * and 1.
         */
        public BorrowCartPost(String warehouse_region_id, String product_id,
                              String sku_id, String new_sku_id, int amount, int state) {
            ProductListBean bean = new ProductListBean(warehouse_region_id, product_id, sku_id, new_sku_id, amount, state);
            product_list.add(bean);
        }

        /**
         * Each entry carries both the current sku_id and a new_sku_id. The no-arg constructor
         * leaves all strings null and both ints 0.
         */
        public static class ProductListBean implements Serializable {
            public String warehouse_region_id;
            public String product_id;
            public String sku_id;
            public String new_sku_id;
            public int amount;
            public int state;

            public ProductListBean() {
            }

            public ProductListBean(String warehouse_region_id, String product_id,
                                   String sku_id, String new_sku_id, int amount, int state) {
                this.warehouse_region_id = warehouse_region_id;
                this.product_id = product_id;
                this.sku_id = sku_id;
                this.new_sku_id = new_sku_id;
                this.amount = amount;
                this.state = state;
            }
        }
    }


    public static class BorrowCartSkuResult implements Serializable {

        public ProductBaseBean product_base;

        public SkuSelectionBean sku_selection;

        public List<DimensionBean> dimension;

        public FreightBean freight;

        public static class ProductBaseBean implements Serializable {

          public String product_id;
        }

        public static class SkuSelectionBean implements Serializable {

            public int amount;
            public String inventory_string;
            public String product_price_unit; // 单价单位
            public String sku_price_string;  //商品价格
            public List<String> product_image_url; //商品图片
            public String sku_selection_string;
            public int inventory; //商品库存
            public String discount_price_string;  // 优惠价格
            public int discount_enabled;  // 优惠价是否可用
            public List<String> sku_image_url;  //商品图片
            public String sku_id;
            public String sku_title;
        }

        public static class DimensionBean implements Serializable {

            public String dimension_name;
            public List<DimensionListBean> dimension_list;

            public static class DimensionListBean implements Serializable {
                /**
                 * unchangeable, selected and disabled are separate int flags per dimension value,
                 * and nothing here ties them together.
                 */
                public int unchangeable;
                public String dimension_id;
                public String dimension_value;
                public int selected;
                public int disabled;
            }
        }

        /**
         * The class itself is static nested, but its two note classes are non-static inner
         * classes, so creating one in code needs a FreightBean instance. LargerSizeFreightNote has
         * no price field, only the string with unit.
         */
        public static class FreightBean implements Serializable {

            public String hint;
            public int enabled;
            public List<NormalSizeFreightNote> normal_size_freight_note;
            public List<LargerSizeFreightNote> larger_size_freight_note;

            public class NormalSizeFreightNote implements Serializable {
                public String note_name;
                public String price;
                public String price_string_with_unit;
                public String tooltip_hint_string;
                public int has_tooltip_hint;
            }

            public class LargerSizeFreightNote implements Serializable {
                public String note_name;
                public String price_string_with_unit;
                public String tooltip_hint_string;
                public int has_tooltip_hint;
            }
        }
    }


}
