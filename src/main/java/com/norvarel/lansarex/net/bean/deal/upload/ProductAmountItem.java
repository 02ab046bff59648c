/*
 * Pairs a product id with an integer amount, with no validation.
 */
package com.norvarel.lansarex.net.bean.deal.upload;

public class ProductAmountItem {
    public int product_id;
    public int amount;
}
