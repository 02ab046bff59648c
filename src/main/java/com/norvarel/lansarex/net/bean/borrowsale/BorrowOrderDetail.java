/*
 * Models the detail of one order. It holds status texts at three levels, extra order info,
 * logistics with sample data, two address blocks, action buttons, products with their SKU lines,
 * and summary rows. delivery_address and delivery_info share DeliveryAddressBean. ProductInfoBean
 * nests one SkuListBean per variant line, and each TotalBean row is a left and right text pair.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BorrowOrderDetail implements Serializable {

    public String warehouse_region_id;
    public ExtraBean extra;
    public StateBean state;
    public LogisticsInfoBean logistics;//物流信息
    public String delivery_address_overseas;
    /**
     * An int flag, not a boolean, like is_show_return and is_show elsewhere in this class.
     */
    public int show_delivery_address;
    /**
     * delivery_address and delivery_info share one type, so the same name, address, region and
     * contact fields are read from either.
     */
    public DeliveryAddressBean delivery_address;
    public DeliveryAddressBean delivery_info;
    public List<ButtonsBean> buttons;
    public List<ProductInfoBean> product_info;
    public List<TotalBean> total;

    public static class DeliveryAddressBean implements Serializable {
        public String name;
        public String address;
        public String region;
        public String contact;

    }

    public static class ExtraBean implements Serializable {
        public String display_order_number;
        public String bottom_content;
        public String create_time;
        public String special_requirements;
        public ArrayList<String> text;
        public int is_show_return;
    }

    public static class LogisticsInfoBean implements Serializable {
        public String state;//当前状态
        public String express_company;//物流公司
        public String tracking_number;//物流单号
        public String express_contact;//物流电话
        public String tracking_url;//物流跳转地址
        public String date;


        public int is_show;//是否显示样品
        public String show_order_number;//样品订单号
        public List<String> express_image;//物流图片
        public List<String> show_image;//样品图片

    }

    public static class StateBean implements Serializable {
        public String state_text;
        public String state_level2_text;
        public String state_level3_text;
    }

    public static class ProductInfoBean implements Serializable {

        public String product_id;
        public String title;
        public List<String> image_urls;
        public List<SkuListBean> sku_list;

        public static class SkuListBean implements Serializable{

            /**
             * price is kept as a String while count is an int.
             */
            public String product_id;
            public String price;
            public String row1;
            public int count;
            public String row2;
        }
    }

    public static class ButtonsBean implements Serializable {

        public String id;
        public String title;
        public String style_id;
        /**
         * visible and sort_id are ints. Nothing in this class orders or filters buttons by them.
         */
        public int visible;
        public int sort_id;
    }

    public static class TotalBean implements Serializable {

        public String left_text;
        public String right_text;

    }

}
