/*
 * Models the SKU response: inherited error fields plus a data block holding the dimension groups,
 * the current selection and the freight details. It has fields only, with no logic. Its Dimensions
 * type is also used by the product detail response. The nested types are non-static inner classes,
 * so each needs an enclosing instance.
 */
package com.norvarel.lansarex.net.bean.borrow_v2.detail;

import java.io.Serializable;
import java.util.List;

public class Sku extends BaseBean implements Serializable {

    public Data data;

    public class Data implements Serializable {
        public List<Dimensions> dimension;
        public SkuSelection sku_selection;
        public Freight freight;
    }

    // 确认购买信息
    public class SkuSelection implements Serializable {
        public int amount;
        public int inventory;
        public String inventory_string;
        public int discount_enabled;
        public String discount_price_string;
        public String sku_selection_string;
        public String sku_selection_string_on_detail;
        public String sku_price_string;
        public String product_price_unit;
        /**
         * Product-level and SKU-level images are kept as two separate lists.
         */
        public List<String> product_image_url;
        public List<String> sku_image_url;
        public String tmp_region_id;
        public String tmp_product_id;
        public String sku_id;
        public String sku_title;
    }

    // 型号分类
    public class Dimensions implements Serializable {
        public String dimension_name;
        public List<DimensionList> dimension_list;


        // 型号列表
        public class DimensionList implements Serializable {
            public String dimension_id;
            public String dimension_value;
            /**
             * selected, disabled and unchangeable are ints rather than booleans, so checks on them
             * compare numbers.
             */
            public int selected;
            public int disabled;
            public int unchangeable;
        }
    }

    // 物流信息
    public class Freight implements Serializable {
        public List<String> note;
        public String hint;
        public String total_fee;
        public String fee_unit;
        /**
         * Normal and larger size notes live in separate lists of different types, and only the
         * normal type has a plain price field.
         */
        public List<NormalSizeNote> normal_size_freight_note;
        public List<LargerSizeNote> larger_size_freight_note;

        // 物流项
        public class NormalSizeNote implements Serializable {
            public String note_name;
            public String price_string_with_unit;
            public String price;
            public int has_tooltip_hint;
            public String tooltip_hint_string;
        }

        // 超大件物流项
        public class LargerSizeNote implements Serializable {
            public String note_name;
            public String price_string_with_unit;
            public int has_tooltip_hint;
            public String tooltip_hint_string;
        }
    }
}
