/*
 * Serializable payment record of an order with the current user's identity and two integer payment
 * flags.
 */
package com.norvarel.lansarex.net.bean.transaction.post;

import java.io.Serializable;

public class UserPayRecordData implements Serializable {
    public String order_number;
    public int current_identity;
    /**
     * 订金尾款
     */
    public int earnest_and_residual;
    /**
     * 全额支付
     */
    public int payment;

    /**
     * Arguments run earnest_and_residual, payment, then current_identity, unlike the field order,
     * so positional calls must match.
     */
    public UserPayRecordData(String order_number, int earnest_and_residual, int payment, int current_identity) {
        this.order_number = order_number;
        this.earnest_and_residual = earnest_and_residual;
        this.payment = payment;
        this.current_identity = current_identity;
    }
}
