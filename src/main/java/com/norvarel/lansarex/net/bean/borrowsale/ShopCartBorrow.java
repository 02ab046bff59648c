/*
 * Serializable cart model: active cart products, a lose_efficacy_product_list, a total, warehouse
 * regions and a SubmitInit. Each product holds SKUs whose refresh turns the first two
 * dimension_list entries into the display strings dimension0 and dimension1;
 * StockSubmit.StockSubmitCalculate calls refresh on every SKU after setting its warehouse region.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCartBorrow implements Serializable {
    /**
     * cart_list, total and each product's image and SKU lists start as non-null empty objects,
     * while lose_efficacy_product_list and warehouse_region start as null.
     */
    public List<CartListBean> cart_list = new ArrayList<>();


    public List<CartListBean> lose_efficacy_product_list;
    public TotalBean total = new TotalBean();


    public List<RegionBean> warehouse_region;
    public SaleDetail.SubmitInit submit_init;

    public static class CartListBean implements Serializable {
        public String product_title;
        public String product_id;
        public String warehouse_region_id;
        public List<String> product_image_url = new ArrayList<>();
        public List<SkuInfoBean> sku_info = new ArrayList<>();
        public int sku_all_pitch_on;

        public static class SkuInfoBean implements Serializable {
            public String dimension0;
            public String dimension1;
            public String product_sku_id;
            public double product_price;
            public double avg_price;
            public int inventory;
            public int amount;
            public int state;
            public String warehouse_region_id;
            public List<DimensionBean> dimension_list;

            public static class DimensionBean implements Serializable {
                public String sku_name;
                public String sku_value;
            }

            /**
             * Formats entry 0 into dimension0 and entry 1 into dimension1 as sku_name, a
             * full-width colon, then sku_value, and ignores further entries. For [color/red,
             * size/L] this gives "color：red" and "size：L". A null or empty list, or a list with
             * one entry, leaves the unset fields at their previous values, and a null name or
             * value is concatenated as the text null.
             */
            public void refresh() {
                if (this.dimension_list != null && this.dimension_list.size() > 0) {
                    for (int i = 0; i < this.dimension_list.size(); i++) {
                        switch (i) {
                            case 0:
                                this.dimension0 = this.dimension_list.get(0).sku_name + "：" + this.dimension_list.get(0).sku_value;
                                break;

                            case 1:
                                this.dimension1 = this.dimension_list.get(1).sku_name + "：" + this.dimension_list.get(1).sku_value;
                                break;
                        }
                    }

                }
            }
        }
    }

    public static class TotalBean implements Serializable {
        public double total_product_price;
    }

    public static class RegionBean implements Serializable {
        public String warehouse_region_id;
        public String name;
        public int state;
    }
}
