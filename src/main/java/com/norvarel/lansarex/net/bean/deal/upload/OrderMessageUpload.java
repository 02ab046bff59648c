/*
 * Sends one text message tied to an order number, a product id and an identity value.
 */
package com.norvarel.lansarex.net.bean.deal.upload;

public class OrderMessageUpload {
    public String order_number;
    public int identity;
    public int product_id;
    public String text;
}
