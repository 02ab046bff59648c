/*
 * Groups the request and result shapes of a delivery payment: the payment detail for an order, an
 * upload built from a delivery order's RecursionData, a success result with its tips, and a
 * confirm upload carrying a trade number and price. BsDeliveryPayUpload is the only type with
 * logic; its two constructors copy the recursion data and replace nulls, and they differ only in
 * whether payment_type is set.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class BsDeliveryPayData implements Serializable{
    public PaymentDetailData payment_detail;

    public static class PaymentDetailData implements Serializable{
        public String display_order_number;
        public String payment_price;
        public String service;
        public String trading_guarantee;
    }

    public static class BsDeliveryPayUpload implements Serializable{
        public ArrayList<BsProductSkuListData> product_sku_list;
        public String delivery_service_type;
        public double shipping_price;
        public String special_requirements;
        public String warehouse_region_id;
        public BsDeliveryOrderData.DeliveryInfoData delivery_info;
        public ArrayList<String> selected_install_service;
        public int payment_type;

        /**
         * Copies from recursionData with null guards: null lists and a null delivery_info become
         * new empty objects, and null or empty strings become "" through TextUtils.isEmpty. The
         * lists and delivery_info are kept by reference, not copied, so later changes made through
         * recursionData are seen here too. payment_type stays at its default 0, and recursionData
         * itself must not be null.
         */
        public BsDeliveryPayUpload(BsDeliveryOrderData.RecursionData recursionData, String submitRequirements) {
            if (recursionData.delivery_info != null) {
                this.delivery_info = recursionData.delivery_info;
            } else {
                this.delivery_info = new BsDeliveryOrderData.DeliveryInfoData();
            }

            if (recursionData.product_sku_list != null) {
                this.product_sku_list = recursionData.product_sku_list;
            } else {
                this.product_sku_list = new ArrayList<>();
            }
            if (recursionData.selected_install_service != null) {
                this.selected_install_service = recursionData.selected_install_service;
            } else {
                this.selected_install_service = new ArrayList<>();
            }

            this.delivery_service_type = TextUtils.isEmpty(recursionData.delivery_service_type) ? "" : recursionData.delivery_service_type;
            this.shipping_price = recursionData.shipping_price;
            // This value is overwritten two lines below, so the final special_requirements always
            // comes from submitRequirements; recursionData.special_requirements "note" with a null
            // submitRequirements ends as "".
            this.special_requirements = TextUtils.isEmpty(recursionData.special_requirements) ? "" : recursionData.special_requirements;
            this.warehouse_region_id = TextUtils.isEmpty(recursionData.warehouse_region_id) ? "" : recursionData.warehouse_region_id;
            this.special_requirements = TextUtils.isEmpty(submitRequirements) ? "" : submitRequirements;
        }

        /**
         * Copies exactly as the two-argument constructor does, then stores payment_type as given,
         * with no range check.
         */
        public BsDeliveryPayUpload(BsDeliveryOrderData.RecursionData recursionData, String submitRequirements, int payment_type) {
            if (recursionData.delivery_info != null) {
                this.delivery_info = recursionData.delivery_info;
            } else {
                this.delivery_info = new BsDeliveryOrderData.DeliveryInfoData();
            }

            if (recursionData.product_sku_list != null) {
                this.product_sku_list = recursionData.product_sku_list;
            } else {
                this.product_sku_list = new ArrayList<>();
            }
            if (recursionData.selected_install_service != null) {
                this.selected_install_service = recursionData.selected_install_service;
            } else {
                this.selected_install_service = new ArrayList<>();
            }

            this.delivery_service_type = TextUtils.isEmpty(recursionData.delivery_service_type) ? "" : recursionData.delivery_service_type;
            this.shipping_price = recursionData.shipping_price;
            this.special_requirements = TextUtils.isEmpty(recursionData.special_requirements) ? "" : recursionData.special_requirements;
            this.warehouse_region_id = TextUtils.isEmpty(recursionData.warehouse_region_id) ? "" : recursionData.warehouse_region_id;
            this.special_requirements = TextUtils.isEmpty(submitRequirements) ? "" : submitRequirements;
            this.payment_type = payment_type;
        }


    }

    public static class BsDeliveryPaySuccessData implements Serializable{
        public PaymentResultBean payment_result;
    }

    /**
     * A separate type from SendPay.PaySuccessResult.PaymentResultBean, even though the simple name
     * is the same.
     */
    public static class PaymentResultBean implements Serializable{
        public PaymentTipBean payment_tip;
        public ArrayList<String> order_tip;
    }

    public static class PaymentTipBean implements Serializable{
        public String tip_price;
        public String tip_text;
    }

    /**
     * payment_price is a double here but a String in PaymentDetailData, so code moving a price
     * between the two must convert it.
     */
    public static class BsConfirmPayUpload implements Serializable{
        public int payment_type;
        public String out_trade_no;
        public double payment_price;
    }


}
