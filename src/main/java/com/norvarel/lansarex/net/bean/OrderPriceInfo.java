/*
 * Price data for an order: current price, unit, brand, display order number, deduction limit and
 * payment rules. Unlike the other types here, it is not Serializable.
 */
package com.norvarel.lansarex.net.bean;

/**
 * 订货单上有关价格的类
 */

public class OrderPriceInfo {

    public String trading_safeguard;
    public double current_price;
    public String factory_brand;
    public String unit;

    public String order_number_for_display;

    public double max_paid_num;        // 最大抵扣数目
    public int force_points_payment;    //  能否强制使用正品币支付  1 可以 0 不行

    public int earnest_and_residual;  // 首批货款和尾款占的百分比
}
