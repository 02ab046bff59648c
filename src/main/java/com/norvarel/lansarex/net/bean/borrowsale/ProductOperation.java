package com.norvarel.lansarex.net.bean.borrowsale;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one operation on a set of products in a warehouse region. operate holds the operation
 * code, and product_list holds each affected product and SKU with an amount and a state.
 */
public class ProductOperation {
    public int operate;
    public String warehouse_region_id;
    public List<ProductOperationItem> product_list;

    public static class ProductOperationItem {
        public String product_id;
        public String product_sku_id;
        public int amount;
        public int state;

        public ProductOperationItem(String product_id, String product_sku_id, int amount, int state) {
            this.product_id = product_id;
            this.product_sku_id = product_sku_id;
            this.amount = amount;
            this.state = state;
        }
    }
    /**
     * The list starts empty, so items can be appended straight after construction.
     */
    public ProductOperation(){
        product_list = new ArrayList<>();
    }
}
