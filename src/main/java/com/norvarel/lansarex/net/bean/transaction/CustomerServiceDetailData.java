/*
 * Describes one after-sale service order for display. It holds three title lines, vendor info with
 * contacts, buyer info, the product list, totals, a free-text summary, the refund amount and
 * after-sale number, and accept, reject and staff-involvement flags. VendorInfo, BuyerInfo and
 * OrderProductsDetailData are shared with the order list bean.
 */
package com.norvarel.lansarex.net.bean.transaction;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomerServiceDetailData implements Serializable {
    /**
     * title : {"first_title":"XXX的订单","second_title":"售后服务单","three_title":"售后服务单号: 3333333333只需要退款"}
     * vendor_info : {"factory_url":"http://factory.example","factory_name":"示例家具","factory_logo":"http://logo.example","contacts":[{"portrait_url":"http://www.baidu.com/xxx.png","user_id":4404,"user_name":"xxx","portrait_id":1235}]}
     * buyer_info : {"portrait_id":22222,"portrait_url":"http://www.baidu.com/xxx.png","user_name":"xxx","user_id":3344}
     * product_list : [{"product_discount_price":33,"product_model":"B1-2","product_price":34.5,"product_title":"商品标题2","product_id":"4808","amount":400,"product_image_url":"http://img.example/xxx.png"},{"product_discount_price":33,"product_model":"B1-2","product_price":34.5,"product_title":"商品标题2","product_id":"4808","amount":400,"product_image_url":"http://img.example/xxx.png"},{"product_discount_price":33,"product_model":"B1-2","product_price":34.5,"product_title":"商品标题2","product_id":"4808","amount":400,"product_image_url":"http://img.example/xxx.png"}]
     * total : {"total_product_quantity":1000,"total_product_price":232230}
     * miscellaneous_info : 买家: xxx(UID:2222222)(xxxx年xx月xx日 xx:xx)  卖家: yyy(UID:99999)(xxxx年xx月xx日 xx:xx)
     * is_accept : 0
     */

    public Title title;
    public VendorInfo vendor_info;
    public BuyerInfo buyer_info;

    public ArrayList<OrderProductsDetailData> product_list;

    /**
     * Total keeps the quantity as an int but the price as a String, so the price must be parsed
     * before any sum.
     */
    public Total total;
    public String miscellaneous_info;
    /**
     * A String here, while CustomerServiceRuleData and GetOldCustomerServiceData hold the refund
     * amount as a double.
     */
    public String refund_amount;
    public String after_sale_number;
    /**
     * is_accept and is_reject are separate ints, so each state is read on its own rather than from
     * one status code.
     */
    public int is_accept;
    public int is_reject;

    public int cs_involved;  //客服 是否参与协商的入口判断   0 或者 1

    /**
     * Title and Total are non-static inner classes, so each instance is tied to an enclosing
     * CustomerServiceDetailData.
     */
    public class Title {
        /**
         * first_title : XXX的订单
         * second_title : 售后服务单
         * three_title : 售后服务单号: 3333333333只需要退款
         */
        public String first_title;
        public String second_title;
        public String three_title;
    }

    public class Total {
        /**
         * total_product_quantity : 1000
         * total_product_price : 232230
         */
        public int total_product_quantity;
        public String total_product_price;
    }
}
