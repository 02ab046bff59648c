/*
 * Result of an operation on an order: its number, resulting state code and name, remarks, and
 * payment progress, reusing nested types from OrderListResponseBean.
 */
package com.norvarel.lansarex.net.bean.transaction.operationResponse;

import com.norvarel.lansarex.net.bean.transaction.OrderListResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class TradingOperationResponseData implements Serializable {
    //订单编号
    public String order_number;
    //订单操作后的状态代码
    public int state_fake_id;
    //订单操作后的对应状态名称
    public String state_text;

    /**
     * Remark entries use the nested OrderRemarkInfo type of OrderListResponseBean.
     */
    public ArrayList<OrderListResponseBean.OrderListDetailData.OrderRemarkInfo> order_remark_info;

    //是否结款完毕
    public int complete_pay;
    public int payment_success;
    public OrderListResponseBean.OrderListDetailData.OrderNextPaymentInfo next_payment_info;
    //剩余尾款
    public double remain_pay_num;
}
