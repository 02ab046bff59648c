/*
 * Plain Serializable field holder describing a delivery order: totals, a product SKU list,
 * selectable delivery services with their install options, the receiver's delivery info and the
 * warehouse address. The nested RecursionData carries the values that
 * BsDeliveryPayData.BsDeliveryPayUpload copies into its payment upload, so its fields line up with
 * that upload's fields.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import com.norvarel.lansarex.net.bean.province.ProvinceProvData;

import java.io.Serializable;
import java.util.ArrayList;

public class BsDeliveryOrderData implements Serializable{
    public RecursionData recursion_data;
    /**
     * Refers to the nested WarehouseAddressData below, which shadows the package's top-level class
     * of the same name; the two are distinct types and cannot be assigned to each other.
     */
    public WarehouseAddressData warehouse_address;
    public int is_oversea_warehouse;
    public String region_name;
    public String total_order_price;
    public int total_product_amount;
    public String total_product_price;
    public String delivery_service_tip;
    public ArrayList<BsOrderCollectData> order_collect;
    public ArrayList<BsProductSkuListData> product_sku_list;
    public ArrayList<DeliveryServiceData> delivery_service;
    public DeliveryInfoData delivery_info;
    public String shipment_type_desc;
    public int max_special_requirements_length;
    public int max_address_length;
    public int get_payment_rule;

    public static class DeliveryServiceData implements Serializable{
        public String delivery_service_name;
        public String delivery_service_type;
        public String tip;
        public int is_selected;
        public int use_system_city;
        public int need_delivery_address;
        public ArrayList<ProvinceProvData> city_list;
        public int show_custom_service;
        public ArrayList<InstallServiceData> install_service;
        public int has_install_service;
    }

    public static class InstallServiceData implements Serializable{
        public String install_service_name;
        public String install_service_type;
        public int is_selected;
    }

    public static class DeliveryInfoData implements Serializable{
        public String contact;
        public String address;
        public String name;
        public String region;
    }

    /**
     * Both BsDeliveryPayUpload constructors read product_sku_list, delivery_info,
     * selected_install_service and the string fields from here, putting empty objects or "" in
     * place of nulls.
     */
    public static class RecursionData implements Serializable{
        public ArrayList<BsProductSkuListData> product_sku_list;
        public double shipping_price;
        public String special_requirements;
        public String delivery_service_type;
        public DeliveryInfoData delivery_info;
        public String warehouse_region_id;
        public ArrayList<String> selected_install_service;
    }

    public static class WarehouseAddressData implements Serializable{
        public String warehouse_name;
        public String warehouse_address;
    }
}
