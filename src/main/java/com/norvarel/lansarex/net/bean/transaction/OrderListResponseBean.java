/*
 * Returns one page of orders as an offset plus a list of OrderListDetailData. Each entry combines
 * vendor and buyer info, state text and id, a countdown string, product thumbnails, remark lines,
 * next-payment info and a paper-examination status.
 */
package com.norvarel.lansarex.net.bean.transaction;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderListResponseBean implements Serializable {


    public int offset;
    public ArrayList<OrderListDetailData> result;

    /**
     * Static nested, so it can be created without an outer OrderListResponseBean, like
     * OrderNextPaymentInfo and OrderRemarkInfo inside it.
     */
    public  static  class OrderListDetailData implements Serializable{

        public VendorInfo vendor_info;
        public int state_fake_id;
        public int all_product_have_additional_comment;
        public String state_text;
        public PaperExamination particular_paper_examination;
        public OrderNextPaymentInfo next_payment_info;
        public String order_number;
        public BuyerInfo buyer_info;
        /**
         * Kept as a String, so any time arithmetic needs parsing first.
         */
        public String count_down;
        public ArrayList<OrderProductsDetailData> product_thumbnail_info;
        public ArrayList<OrderRemarkInfo> order_remark_info;

        public static class OrderNextPaymentInfo implements Serializable {
            /**
             * text : 下一次付款
             * need_to_pay : 9999.0
             * currency : ￥
             */

            public String text;
            public double need_to_pay;
            public String currency;
        }

        public static class OrderRemarkInfo implements Serializable {
            /**
             * text : 备注:不少于1500字
             * line_num : 1
             */

            public String text;
            public int line_num;
        }

        /**
         * Unlike its siblings, this class is non-static, so each instance is tied to an enclosing
         * OrderListDetailData.
         */
        public class PaperExamination implements Serializable {
            /**
             * is_upload : 0
             * is_passed : 2
             */
            public int is_upload;
            public int is_passed;
        }
    }
}
