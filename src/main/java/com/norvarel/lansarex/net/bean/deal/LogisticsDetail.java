/*
 * Holds an order's delivery view: display order number and product images, the vendor's contacts,
 * an identity flag, and the courier's company, tracking number, contact and images. VendorInfo
 * here holds contacts only, and its Contact has the same fields as
 * OrderDetail.VendorInfo.ShopContact.
 */
package com.norvarel.lansarex.net.bean.deal;

import java.io.Serializable;
import java.util.List;

public class LogisticsDetail implements Serializable {
    public String order_number_for_display;
    public List<String> product_image_list;

    public static class VendorInfo implements Serializable {

        public List<Contact> contacts;

        public static class Contact implements Serializable {

            public int user_id;
            public String acc_id;
            public String alias;
            public int portrait_id;
            public String portrait_url;
            public String level;
            public String user_name;
        }
    }

    public VendorInfo vendor_info;
    public int identity;//1商家，0买家

    public LogisticsInfo logistics_info;

    public static class LogisticsInfo implements Serializable {

        public List<String> express_image;

        public String express_company;//快递公司名称
        public String tracking_number;//运单号
        public String express_contact;//快递员联系方式
    }
}
