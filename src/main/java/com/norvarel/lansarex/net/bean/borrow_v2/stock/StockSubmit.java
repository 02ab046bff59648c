/*
 * Groups order-submission models as static nested classes with no shared state.
 * StockSubmitCalculate and StockCalculateResult hold the inputs and outputs of the calculation
 * step. The result's delivery options can be built from BsDeliveryOrderData through
 * getDeliveryService. StockSubmitUpload is built from one calculation input and its result, then
 * checked with check(). Its DeliveryInfoBean, also used by the calculation input, validates the
 * recipient fields and reports the first missing one through a toast.
 */
package com.norvarel.lansarex.net.bean.borrow_v2.stock;

import android.text.TextUtils;

import com.norvarel.lansarex.net.bean.borrowsale.BsDeliveryOrderData;
import com.norvarel.lansarex.net.bean.province.ProvinceProvData;
import com.norvarel.lansarex.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StockSubmit implements Serializable
{
    public static class StockSubmitCalculate implements Serializable
    {
        public String warehouse_region_id;/*仓库区域id string*/
        public String delivery_service_type;/*快递类型 string*/

        public String submit_type;/*发货方式 string*/
        public List<String> selected_install_service;/*选择的安装服务 list*/
        public double shipping_price;/*运费*/
        /**
         * Uses the upload's DeliveryInfoBean type, so one recipient object can be placed in both
         * the calculation input and the upload.
         */
        public StockSubmitUpload.DeliveryInfoBean delivery_info;/*收货信息*/
        public String region;
        /**
         * Starts as an empty list rather than null, so items can be added at once; its elements
         * are untyped Objects.
         */
        public List<Object> product_sku_list = new ArrayList<>();
    }

    public static class StockCalculateResult implements Serializable
    {
        public String total_order_price;
        public String shipment_type_desc; /*发货方式描述*/
        public String submit_type;
        public List<DeliveryService> delivery_service;/*运送方式*/

        public WarehouseAddress warehouse_address;
        public List<ShipmentTypeBean> shipment_type; /* 发货方式 列表 */
        public String delivery_service_tip;


        public int is_oversea_warehouse;
        public String region_name;
        public List<ProductInfoBean> product_sku_list;
        public List<OrderCollectBean> order_collect;
        public String discount_desc;
        public int has_discount;

        /**
         * Starts at 100 on a new instance unless overwritten.
         */
        public int max_address_length = 100;

        /**
         * Converts each entry, in order and one to one, into a DeliveryService, whose constructor
         * in turn converts the install services. A null argument throws NullPointerException in
         * the for-each loop, and an empty one gives an empty list. For example, two entries with
         * is_selected 1 and 0 yield two DeliveryService objects with the same flags and show_other
         * 1.
         */
        public static ArrayList<DeliveryService> getDeliveryService(ArrayList<BsDeliveryOrderData.DeliveryServiceData> data)
        {
            ArrayList<DeliveryService> list = new ArrayList<>();
            for(BsDeliveryOrderData.DeliveryServiceData inData : data)
            {
                DeliveryService deliveryService = new DeliveryService(
                    inData.delivery_service_name /*物流方式名字*/,
                    inData.delivery_service_type,/*物流方式类型*/
                    inData.tip, /*后面的小tip*/
                    inData.is_selected, /*是否被选中*/
                    inData.need_delivery_address, /*是否需要用户填写地址*/
                    inData.show_custom_service, /*是否需要展示自定义物流*/
                    inData.has_install_service, /* 是否有安装服务 */
                    inData.install_service,
                    inData.use_system_city,
                    inData.city_list
                );
                list.add(deliveryService);
            }
            return list;
        }


        public static class DeliveryService implements Serializable
        {
            public String delivery_service_name;/*物流方式 string*/
            public String delivery_service_type;/*物流方式类型 string*/
            public String tip;/* 物流小tip */
            public int is_selected;/*是否为选择的快递*/
            public int need_delivery_address ; /*是否需要用户填写地址*/
            public int show_custom_service; /*是否需要展示自定义物流*/
            /**
             * Both constructors leave this at 1 until a caller changes it.
             */
            public int show_other = 1;/*是否需要显示其他承运商*/
            public int has_install_service;  /* 是否有安装服务 */
            public List<InstallService> install_service; /* 安装服务对象列表 */
            public int use_system_city;  /* 是否使用系统预设的地址列表 */
            public List<ProvinceProvData> city_list; /* 系统地址列表 */

            /**
             * Leaves install_service and city_list null and the other fields at their defaults,
             * apart from show_other.
             */
            public DeliveryService()
            {
            }

            /**
             * Copies the scalar fields and keeps city_list as the same list reference. It rebuilds
             * install_service as a new list with one InstallService per InstallServiceData,
             * copying is_selected as it is. A null install_service argument throws
             * NullPointerException in the loop.
             */
            public DeliveryService(String delivery_service_name,/*物流方式名字*/
                            String delivery_service_type,/*物流方式类型*/
                            String tip, /*后面的小tip*/
                            int is_selected, /*是否被选中*/
                            int need_delivery_address, /*是否需要用户填写地址*/
                            int show_custom_service, /*是否需要展示自定义物流*/
                            int has_install_service, /* 是否有安装服务 */
                            ArrayList<BsDeliveryOrderData.InstallServiceData> install_service,
                            int use_system_city,
                            List<ProvinceProvData> city_list
            )
            {
                this.delivery_service_name = delivery_service_name;
                this.delivery_service_type = delivery_service_type;
                this.tip = tip;
                this.is_selected = is_selected;
                this.need_delivery_address = need_delivery_address;
                this.show_custom_service = show_custom_service;
                this.show_other = 1;
                this.has_install_service = has_install_service;
                this.use_system_city = use_system_city;
                this.city_list = city_list;
                this.install_service = new ArrayList<>();
                for(BsDeliveryOrderData.InstallServiceData inData: install_service)
                {
                    InstallService installService = new InstallService(inData.install_service_name,inData.install_service_type,inData.is_selected);
                    this.install_service.add(installService);
                }
            }

        }

        public static class InstallService implements Serializable
        {
            public String install_service_name;/*安装服务名称*/
            public String install_service_type; /*安装服务类型*/
            public int is_selected;/*是否为选择的安装服务*/

            /**
             * This is the only constructor, so the type has no no-arg constructor; the same holds
             * for WarehouseAddress.
             */
            public InstallService(String install_service_name, String install_service_type, int is_selected)
            {
                this.install_service_name = install_service_name;
                this.install_service_type = install_service_type;
                this.is_selected = is_selected;
            }
        }

        public static class WarehouseAddress implements Serializable
        {
            public String warehouse_name;
            public String warehouse_address;

            public WarehouseAddress(String warehouse_name, String warehouse_address)
            {
                this.warehouse_name = warehouse_name;
                this.warehouse_address = warehouse_address;
            }
        }

        public static class ShipmentTypeBean implements Serializable {
            public String title;
            public String tip;
            public String submit_type;
            public int is_selected;
            public int has_shipment_service;
        }

        public static class ProductInfoBean implements Serializable {
            public String product_title;
            public String product_price;
            public int amount;
            public String shipment_time;
            public List<String> product_sku_image_url;
            public String dimension_list;
        }


        public static class OrderCollectBean implements Serializable {
            public String left_text;
            public String right_text;
            public String left_text_color;
            public String right_text_color;
        }
    }

    public static class StockSubmitUpload implements Serializable
    {
        /**
         * Takes warehouse_region_id and product_sku_list from the calculation input, takes
         * submit_type from the result, and sets from_cart to 1. The product list is the same
         * reference, so changes through either object show in both. A null argument throws
         * NullPointerException. delivery_service_type, delivery_info, shipping_price and the other
         * fields stay at their defaults until set separately.
         */
        public StockSubmitUpload(StockSubmitCalculate stockSubmitCalculate,StockCalculateResult stockCalculateResult)
        {
            this.warehouse_region_id = stockSubmitCalculate.warehouse_region_id;
            this.from_cart = 1;
            this.submit_type = stockCalculateResult.submit_type;
            this.product_sku_list = stockSubmitCalculate.product_sku_list;
        }

        /**
         * Returns true only when submit_type is neither null nor empty; since the constructor
         * copies it from the result, an empty result submit_type fails here. No other field is
         * checked.
         */
        public boolean check()
        {

            if(!TextUtils.isEmpty(submit_type))
            {
                return true;
            }
            else
            {
                return false;
            }
        }


        public int from_cart;
        public String warehouse_region_id;
        public String delivery_service_type;/*快递类型 string*/
        public String special_requirements;//特殊需求
        public List<String> selected_install_service;/*选择的安装服务 list*/
        public double shipping_price;/*运费*/
        public String submit_type;/*发货方式 string*/
        public List<Object> product_sku_list;
        public DeliveryInfoBean delivery_info;/*收货信息*/

        public static class DeliveryInfoBean implements Serializable
        {
            public String name;/*收货人名字*/
            public String contact;/*收货人方式*/
            public String region;/*详细地区*/
            public String address;/*详细地址*/

            public DeliveryInfoBean()
            {
            }

            public DeliveryInfoBean(String name, String contact, String region, String address)
            {
                this.name = name;
                this.contact = contact;
                this.region = region;
                this.address = address;
            }

            /**
             * Checks name, contact, region and address in that order and stops at the first empty
             * one, showing one toast and returning false. On success with isAdvanceEdition false,
             * region is replaced, so the call changes the object even when a region was filled.
             * For example, with name, contact and address filled, region null and isAdvanceEdition
             * false, it returns true.
             */
            public boolean check(boolean isAdvanceEdition)
            {
                /**
                 * 提交订单前检查收货信息
                 */
                boolean isCheck = false;
                if (TextUtils.isEmpty(name))
                {
                    ToastUtils.show("请填写收货人姓名");
                }
                else if (TextUtils.isEmpty(contact))
                {
                    ToastUtils.show("请填写收货人电话");
                }
                else if (TextUtils.isEmpty(region) && isAdvanceEdition)
                {
                    ToastUtils.show("请选择所在区域");
                }
                else if (TextUtils.isEmpty(address))
                {
                    ToastUtils.show("请填写详细地址");
                }
                else
                {
                    if(!isAdvanceEdition)
                    {
                        //不需要选择区域时，region传空
                        region = "";
                    }
                    isCheck = true;
                }
                return isCheck;
            }
        }
    }
}
