/*
 * Serializable field holder for a stock order screen: tips, delivery services and delivery info,
 * totals, product SKUs and the BsOrderRecursionData bundle.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.ArrayList;

public class BsStockOrderData implements Serializable{
    public ArrayList<String> home_delivery_tip;
    public BsOrderRecursionData recursion_data;
    public String region_name;
    public String stock_up_tip;
    /**
     * stock_up_start and stock_up_end are plain longs; the code applies no unit or ordering check
     * between them.
     */
    public long stock_up_start;
    public long stock_up_end;
    public String shipment_tip;
    public int max_special_requirements_length;
    public ArrayList<DistributionServiceTip> distribution_service_tip;
    public int has_address_list;
    /**
     * Unlike in BsDeliveryOrderData, this name refers to the package's top-level
     * WarehouseAddressData, not a nested type.
     */
    public WarehouseAddressData warehouse_address;
    public int is_oversea_warehouse;
    public String total_order_price;
    public ArrayList<BsOrderCollectData> order_collect;
    public String delivery_service_tip;
    public ArrayList<BsProductSkuListData> product_sku_list;
    public String shipment_type_desc;
    public String discount_desc;
    public int has_discount;


    public int show_delivery_service;
    public String delivery_service_type;
    public String delivery_tip;
    /**
     * Uses the top-level BsDeliveryServiceData and BsDeliveryInfoData, while BsDeliveryOrderData
     * uses its own nested service and info types.
     */
    public ArrayList<BsDeliveryServiceData> delivery_service;
    public BsDeliveryInfoData delivery_info;
    public String distribution_service_desc;
    public String install_service_tip;
    public String switch_service_tip;
    public int has_switch_service_tip;

    public static class DistributionServiceTip implements Serializable{
        public String title;
        public String tip;
    }
}
