/*
 * Serializable request and result shapes for a stock submission. StockSubmitCalculate is built
 * from a SubmitState's cart list, stamping a warehouse region on every SKU and refreshing its
 * dimension strings in its constructor. StockSubmitInitResult carries the priced result with
 * shipment types, shipping fee and products.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import com.norvarel.lansarex.net.bean.borrowsale.upload.SubmitState;

import java.io.Serializable;
import java.util.List;

public class StockSubmit implements Serializable {
    public static class StockSubmitCalculate implements Serializable {
        public String region;
        public String submit_type;
        public List<ShopCartBorrow.CartListBean> product_list;

        /**
         * Takes submitState.cart_list by reference, so the region stamp and refresh also change
         * the caller's SKU objects. Each SKU's warehouse_region_id gets the region argument, while
         * this object's own region field gets regionId, so callers pass these two values
         * separately. A null cart_list or a null sku_info throws NullPointerException in the
         * loops.
         */
        public StockSubmitCalculate(SubmitState submitState, String region, String submitType, String regionId) {
            this.product_list = submitState.cart_list;
            for (ShopCartBorrow.CartListBean productInfoListBean : product_list) {
                for (ShopCartBorrow.CartListBean.SkuInfoBean skuInfoBeen : productInfoListBean.sku_info) {
                    skuInfoBeen.warehouse_region_id = region;
                    skuInfoBeen.refresh();
                }
            }
            this.submit_type = submitType;
            this.region = regionId;
        }
    }

    public static class StockSubmitInitResult implements Serializable {

        public double total_order_price;
        public double total_price;
        public int style_amount;
        public String discount_left_hint_text;
        public String discount_right_hint_text;
        public int is_on_sale;
        public int is_discount;
        public String sale_right_hint_text;
        public int piece_amount;
        public double settle_price;
        public String sale_image;
        public String sale_left_hint_text;
        public String deadline;
        public String help_content;
        public SendSubmitInit.ShippingFeeBean shipping_fee;
        public List<ShipmentTypeBean> shipment_type;
        public List<ProductListBean> product_list;

        public static class ShipmentTypeBean implements Serializable {

            public String title;
            public int is_selected;
            public String submit_type;
        }

        public static class ProductListBean implements Serializable {

            public String product_title;
            public List<String> product_image_url;
            public List<SkuInfoBean> sku_info;

            public static class SkuInfoBean implements Serializable {

                public double product_price;
                /**
                 * Filled only as received; unlike ShopCartBorrow's SkuInfoBean, this type has no
                 * refresh to build dimension0 and dimension1.
                 */
                public String dimension0;
                public String dimension1;
                public int amount;
                public String product_sku_id;
                public int inventory;
            }
        }
    }
}
