/*
 * Groups an order for one factory, with standard products and custom products in two separate
 * lists of line items. Each item carries an amount, a sort_id and a unit price. No validation
 * lives here, so callers must check the values themselves.
 */
package com.norvarel.lansarex.net.bean.deal.upload;

import java.util.ArrayList;
import java.util.List;

public class FactoryOrderUpload {
    public int factory_id;
    public double tax_point;
    /**
     * Starts at -1 rather than 0, so a value left unset can be told apart from an explicit 0.
     */
    public double business = -1;
    public int voucher_id;
    public int invoice_id;
    public List<FactoryProductItem> factory_product_list = new ArrayList<>();
    public List<CustomProductItem> custom_product_list = new ArrayList<>();

    public static class FactoryProductItem{
        public int product_id;
        public int amount;
        public int sort_id;
        public double product_price;

        public FactoryProductItem(int product_id, int amount, int sort_id, double product_price){
            this.product_id = product_id;
            this.amount = amount;
            this.sort_id = sort_id;
            this.product_price = product_price;
        }
    }

    /**
     * Unlike FactoryProductItem, this line refers to its product by id, not product_id.
     */
    public static class CustomProductItem {
        public int id;
        public int amount;
        public int sort_id;
        public double product_price;

        public CustomProductItem(int id, int amount, int sort_id, double product_price) {
            this.id = id;
            this.amount = amount;
            this.sort_id = sort_id;
            this.product_price = product_price;
        }
    }
}
