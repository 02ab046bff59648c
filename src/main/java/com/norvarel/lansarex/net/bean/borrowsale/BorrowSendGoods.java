/*
 * Summarises goods to be sent: totals, the delivery address, and the products listed by image URLs
 * and title.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.List;

public class BorrowSendGoods implements Serializable {

    public TotalInfoBean total_info;
    public DeliverAddressBean deliver_address;
    public List<ProductInfoBean> product_info;

    public static class TotalInfoBean implements Serializable{

        public int style_amount;
        public int amount;
        /**
         * total is a double while style_amount and amount are ints, so money and counts use
         * different types.
         */
        public double total;
    }

    public static class DeliverAddressBean implements Serializable{

        public String address;
        public String name;
        public String contact;
        public String region;
    }

    public static class ProductInfoBean implements Serializable {

        public List<String> product_image_url;
        public String product_title;
    }
}
