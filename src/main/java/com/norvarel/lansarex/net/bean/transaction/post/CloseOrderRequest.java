/*
 * Request body for closing an order, pairing the order number with the reason text; both public
 * fields are set by the single constructor.
 */
package com.norvarel.lansarex.net.bean.transaction.post;

public class CloseOrderRequest {
    /**
     * 买家关闭订单的原因
     */

    public String order_number;         //订单号
    public String close_reason;         // 关闭订单的原因

    public CloseOrderRequest(String order_number, String close_reason) {
        this.order_number = order_number;
        this.close_reason = close_reason;
    }

}
