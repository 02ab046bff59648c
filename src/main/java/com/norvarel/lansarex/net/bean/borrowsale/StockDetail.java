/*
 * Serializable detail of a stock purchase: a purchase summary whose totals, ids and dates are all
 * strings, a list of products each with SKU rows of row1, row2, price and count, and an
 * is_show_return int. Counts in PurchaseInfoBean and ProductInfoBean are strings while
 * SkuListBean.count is an int, so summing rows against totals needs parsing.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.List;

public class StockDetail implements Serializable {

    public int is_show_return;
    public PurchaseInfoBean purchase_info;
    public List<ProductInfoBean> product_info;

    public static class PurchaseInfoBean implements Serializable {

        public String total_style_count;
        public String prompt;
        public String total_price;
        public String total_count;
        public String purchase_id;
        public String purchase_date;
        public String free_stock_date;
    }

    public static class ProductInfoBean implements Serializable {
        public String purchase_total_count;

        public String purchase_total_price;
        public String product_id;

        public String title;
        public List<SkuListBean> sku_list;
        public List<String> image_urls;
        public List<String> product_image_urls;

        public static class SkuListBean implements Serializable {
            public String row2;
            public String row1;
            public String price;
            public int count;
        }
    }
}
