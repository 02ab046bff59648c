/*
 * Serializable bundle of an order's delivery choices, SKU list and submit options, filled only
 * through its single constructor, which stores every argument unchanged.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.ArrayList;

public class BsOrderRecursionData implements Serializable{
    public BsDeliveryInfoData delivery_info;
    public String delivery_service_type;
    public ArrayList<BsProductSkuListData> product_sku_list;
    public double shipping_price;
    public String special_requirements;
    public String warehouse_region_id;

    public int from_cart;
    public String submit_type;
    public int stock_days;
    public String distribution_service_type;

    /**
     * Stores arguments as given, with no null checks, and keeps the caller's list and
     * delivery_info references. The parameter order differs from the field order:
     * distribution_service_type comes fourth, between product_sku_list and shipping_price, and
     * adjacent String parameters can be swapped without a compile error.
     */
    public BsOrderRecursionData(BsDeliveryInfoData delivery_info, String delivery_service_type, ArrayList<BsProductSkuListData> product_sku_list,String  distribution_service_type,double shipping_price, String special_requirements, String warehouse_region_id, int from_cart, String submit_type, int stock_days) {
        this.delivery_info = delivery_info;
        this.delivery_service_type = delivery_service_type;
        this.product_sku_list = product_sku_list;
        this.shipping_price = shipping_price;
        this.special_requirements = special_requirements;
        this.warehouse_region_id = warehouse_region_id;
        this.from_cart = from_cart;
        this.submit_type = submit_type;
        this.stock_days = stock_days;
        this.distribution_service_type=distribution_service_type;
    }
}
