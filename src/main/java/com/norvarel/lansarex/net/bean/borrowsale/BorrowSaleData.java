/*
 * Plain public-field holders for a borrow-sale listing. SaleListData carries one page of results:
 * an offset, expired products, totals, cart lines, and the region and category lists.
 * CategoryFilter, DimensionSelection and DimensionGroup hold filter and dimension-choice state.
 * None of these classes has any behaviour beyond field defaults, so reading and writing them
 * depends entirely on the field names.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.util.ArrayList;
import java.util.List;

public class BorrowSaleData {
    public static class SaleListData{
        public int offset;
        public List<ExpiredProduct> result;
        public SaleTotal total;
        public List<SaleProduct> cart_product_list;
        public List<WarehouseRegion> warehouse_region_list;
        public List<SaleCategory> category_list;

        public static class SaleCategory{
            public String category_id;
            public String name;
            public int state;
        }

        public static class WarehouseRegion{
            public String warehouse_region_id;
            public String name;
            public int state;
        }

        /**
         * ProductListUpload builds its request for this item from original_product_id,
         * original_sku_id and warehouse_region_id, not from any other id.
         */
        public static class ExpiredProduct{
            public String product_image_url;
            public String product_title;
            public String already_expired_product;
            public String be_about_to_expired_product;
            public String original_product_id;
            public String original_sku_id;
            public int cart_amount;
            public int inventory;
            public String warehouse_region_id;
            public List<SkuDimension> dimension_list;
        }

        /**
         * ProductListUpload and SendSubmitInitUpload copy product_id, sku_id, amount and, in some
         * cases, warehouse_region_id out of these lines.
         */
        public static class SaleProduct{
            public String warehouse_region_id;
            public String product_id;
            public String product_title;
            public List<SkuDimension> dimension_list;
            public int inventory;
            public String sku_id;
            public int amount;
        }
        public static class SkuDimension{
            public String sku_name;
            public String sku_value;
        }

        public static class SaleTotal{
            public int style_num;
            public int amount;
            /**
             * price is a double, so sums built from it can carry binary rounding in the last
             * digits.
             */
            public double price;
        }
    }
    public static class CategoryFilter {
        public int offset;
        public String category;
        public String category_name;
        /**
         * Each new filter starts with this fixed region id until a caller replaces it.
         */
        public String warehouse_region = "65f94359-dfcd-11e7-8bc5-38c98610113c";
        /**
         * The list starts empty rather than null, so callers can add entries right after
         * construction.
         */
        public List<String> dimension_limitation = new ArrayList<>();
    }
    public static class DimensionSelection {
        public List<String> dimension_selected;
        /**
         * The list is created here so that dimension_selected is never null on a fresh instance.
         */
        public DimensionSelection(){
            dimension_selected = new ArrayList<>();
        }
    }
    public static class DimensionGroup{
        public String dimension_name;
        public List<DimensionValue> dimension_value_list;
        public static class DimensionValue {
            public String dimension_value;
            public int selected;
            public List<String> dimension_id_list;
            public int available;
        }
    }

}
