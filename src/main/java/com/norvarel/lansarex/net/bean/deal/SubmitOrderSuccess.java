package com.norvarel.lansarex.net.bean.deal;

import java.io.Serializable;

/**
 * Holds the order number and state id returned when an order is submitted.
 */
public class SubmitOrderSuccess implements Serializable {
    public String order_number; // 订单编号
    public int state_id; // 订单状态的id
}
