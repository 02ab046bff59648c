/*
 * Carries an order's confirmed terms: deposit percent, freight settlement, delivery date,
 * per-product amounts and a totals summary. verity only guards the order number and the freight
 * choice.
 */
package com.norvarel.lansarex.net.bean.deal.upload;

import android.text.TextUtils;

import com.norvarel.lansarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmUpload {
    public String order_number;
    public double earnest_percent;
    public int freight_settlement_way;
    public int date_of_delivery;
    public List<OrderProductAmount> custom_product_list = new ArrayList<>();
    public List<OrderProductAmount> factory_product_list = new ArrayList<>();
    public OrderSummary total = new OrderSummary();

    public boolean verity(){
        boolean flag = false;
        if (TextUtils.isEmpty(order_number)){
            ToastUtils.show("当前订单状态异常，请联系客服人员");
        }
        else if(freight_settlement_way == 0){
            ToastUtils.show("必须选择运费结算方式");
        }
        else {
            flag = true;
        }
        return flag;
    }

    /**
     * Totals for the whole order; nothing here computes them, so the caller fills them in.
     */
    public static class OrderSummary{
        public int style_amount;
        public int amount;
        public double total_price;
        public double original_total_price;
    }

    /**
     * Links an amount to a product id; the same type serves both the custom and the factory list.
     */
    public static class OrderProductAmount{
        public int amount;
        public int id;
    }
}
