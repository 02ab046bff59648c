/*
 * Pairs a numeric id with the text of a reason for closing an order; both are set once in the
 * constructor.
 */
package com.norvarel.lansarex.net.bean.transaction.operationResponse;

import java.io.Serializable;

public class UserCloaseOrderReasonBean implements Serializable {
    /**
     * 买家关闭订单的原因
     */

    public int id;           // 主键id
    public String close_reason;  // 关闭订单的原因

    public UserCloaseOrderReasonBean(int id, String close_reason) {
        this.id = id;
        this.close_reason = close_reason;
    }
}
