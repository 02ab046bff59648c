/*
 * Pairs an order number with an optional top title.
 */
package com.norvarel.lansarex.net.bean.borrowsale.upload;

public class OrderTitleUpload {
    public String order_number;
    public String top_title;

    public OrderTitleUpload(String order_number, String top_title) {
        this.order_number = order_number;
        this.top_title = top_title;
    }

    /**
     * top_title stays null when only the order number is given.
     */
    public OrderTitleUpload(String order_number) {
        this.order_number = order_number;
    }
}
