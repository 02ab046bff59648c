/*
 * Holds a single order id and has no behaviour of its own.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

public class BorrowSaleOrder {
    public String orderId;
}
