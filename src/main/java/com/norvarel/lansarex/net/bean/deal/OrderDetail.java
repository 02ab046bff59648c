/*
 * Holds everything an order detail view shows: number and state, address and logistics, buyer and
 * vendor, product rows and totals, payment, delivery date, voucher, invoice, special papers and
 * after-sale flags. Each part is a nested static class. SubmitInit reuses VendorInfo,
 * ProductListItem and DeliveryAddress, so changing them also changes the order submission data.
 * identity marks the buyer or shop side.
 */
package com.norvarel.lansarex.net.bean.deal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetail implements Serializable {

    public String order_number;
    public String qiniu_picture_base_url;

    public int identity; //0买家，1店家。

    public State state;
    public LogisticsInfo logistics_info;

    public DeliveryAddress delivery_address;
    public double earnest_percent; // 定金比例
    public int freight_settlement_way; // 运费结算方式,0-包邮 1-到付 2-自提

    public BuyerInfo buyer_info;
    public VendorInfo vendor_info;

    public List<ProductListItem> product_list;
    public Total total;
    public MiscellaneousInfo miscellaneous_info;
    public PaymentMode payment_mode;
    public PaticularPaper particular_paper;
    public OtherSignData particular_paper_examination;// 文件签收情况
    public String special_requirements; // 订单特殊要求
    public String invoice_text; //根据这个是否为空判断是否显示发票功能
    public DateOfDelivery date_of_delivery;
    public int voucher_id; // 订单使用的优惠券
    public String voucher_text; // 优惠券文字描述
    public int show_after_sale;
    public int has_after_sale; // 是否已经有售后
    public int all_product_have_additional_comment; // 0 ,表述有未追评的产品

    public int invoice_id; // 获取发票
    /**
     * Always returns false, whatever the field values are.
     */
    public boolean checkNull(){
        return false;
    }

    public static class State implements Serializable {// 1待付款， 2待发货， 3待收货， 4退款中， 5已完成， 6已取消, 7已关闭, 8售后未完成
        // 5-1 表示评论
        // 7-1 表示退款不通过
        // 8-1 表示售后未处理
        public String state_text;
        public String state_level2_text;
        public int state_fake_id;  // 0-正常状态 1-平台调解 2-退款不通过 3-售后未实行
        /**
         * A double, so fractions of a day can occur, for example 1.5 for a day and a half.
         */
        public double time_remaining; // 剩余时间, 单位天

    }

    public static class OtherSignData implements Serializable {
        //售后文件签收情况---
        public int is_upload; //是否已上传；1-已上传， 0-未上传
        public int is_passed; //是否已通过；1-已经通过， 0-未通过
    }

    /**
     * Unlike CalculateResult.Total it has no deposit or payment mode fields; prices are doubles
     * and amount is an int.
     */
    public static class Total implements Serializable {
        public int amount;
        public double total_discount_price;
        public double total_price;
        public int style_amount;// 款数
        public String price_unit; // 货币
    }

    public static class PaticularPaper implements Serializable{
        public int display; // 0表订单中没有特殊文件, 1表示有
        public int particular_paper_id;
        public int passed; // 是否已经通过, 1表示已通过, 0表示未通过
        public String text; // 文字描述
    }

    /**
     * Pairs the delivery date as an int with its display text.
     */
    public static class DateOfDelivery implements Serializable{
        public int date_of_delivery;
        public String text;
    }

    public static class PaymentMode implements Serializable{
        public String text;
    }

    public static class MiscellaneousInfo implements Serializable{
        //手机号
        public ArrayList<String> text;
    }

    /**
     * Also reused by SubmitInit for the default address shown before submission.
     */
    public static class DeliveryAddress implements Serializable{

        public int id;
        public String contact_info;//联系人 手机号 邮编
        public String consignee_name; //联系人
        public String region; //省 市 县
        public String address_detail;//详细地址
    }

    public static class BuyerInfo implements Serializable{

        public String user_name;
        public String acc_id; //买家id

        public int portrait_id;
        public String portrait_url;
    }

    /**
     * One product row, also reused by SubmitInit.factory_product_list; amount is a double here
     * while CalculateResult rows use an int, so moving values between them needs a cast.
     */
    public static class ProductListItem implements Serializable {

        public int id;
        public int product_id;
        public String product_url;
        public String product_title;
        public String product_desc;
        public String product_model;
        public String special_requirements;
        public List<String> product_image_url;

        public double product_price;
        public double product_discount_price; // 折扣价格
        public String price_unit;
        public double original_product_price;// 款原单价
        public int promotion; // 是否促销： 1-促销 0-没促销
        public int product_inventory;// 库存数
        public int belong_to_store; // 0所属店铺
        public double amount; // 件数
    }


    /**
     * Shop details with its contacts; SubmitInit reuses it, and ShopContact has the same fields as
     * LogisticsDetail's Contact.
     */
    public static class VendorInfo implements Serializable{

        public int factory_id;
        public String factory_url;
        public String factory_name;

        public String factory_brand;
        public String factory_brand_logo;

        public List<ShopContact> contacts;

        public static class ShopContact implements Serializable {

            public int user_id;
            public String acc_id;
            public String alias;
            public int portrait_id;
            public String portrait_url;
            public String level;
            public String user_name;
        }
    }

    /**
     * Not the same as LogisticsDetail.LogisticsInfo: this one holds only a text, an id and
     * delivery_time as a long.
     */
    public static class LogisticsInfo implements Serializable{
        public String text;
        public int id;
        public long delivery_time; // 发货时间
    }


}
