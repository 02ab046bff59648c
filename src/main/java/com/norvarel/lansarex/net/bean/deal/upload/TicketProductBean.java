/*
 * Lists products, each with an amount, for one factory. The nested item class is Serializable too,
 * so the whole object can be serialized.
 */
package com.norvarel.lansarex.net.bean.deal.upload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TicketProductBean implements Serializable {
    public int factory_id;
    public List<ProductIdAmount> product_id_amount = new ArrayList<>();

    public static class ProductIdAmount implements Serializable {
        public int product_id;
        /**
         * A double, unlike the int amounts in the other line types here, so it can hold fractional
         * quantities.
         */
        public double amount;

        public ProductIdAmount(int product_id, double amount) {
            this.product_id = product_id;
            this.amount = amount;
        }
    }
}
