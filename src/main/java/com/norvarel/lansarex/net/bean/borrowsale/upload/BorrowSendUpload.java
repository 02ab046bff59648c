/*
 * Payload for sending borrowed goods: payment type, warehouse region, cart lines and a delivery
 * address. DeliveryInfo.check and the outer check test the same four fields in the same order:
 * name, contact, region, address. Each shows a toast for the first empty field and returns false,
 * so one attempt reports at most one missing field.
 */
package com.norvarel.lansarex.net.bean.borrowsale.upload;

import android.text.TextUtils;

import com.norvarel.lansarex.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BorrowSendUpload implements Serializable{


    /**
     * cart_product_list
     * payment_type
     * warehouse_region_id
     * delivery_info
     */
    public int payment_type;
    public String warehouse_region_id;
    /**
     * The lines use SendSubmitInitUpload's bean type, so a list built there can be assigned here
     * without conversion.
     */
    public List<SendSubmitInitUpload.CartProductListBean> cart_product_list;
    public DeliveryInfo delivery_info;

    public static class DeliveryInfo implements Serializable{
        public String contact;
        public String address;
        public String name;
        public String region;

        /**
         * The no-arg form leaves every field null, and check treats null as empty because
         * TextUtils.isEmpty returns true for null.
         */
        public DeliveryInfo() {
        }

        public DeliveryInfo(String name, String contact, String region, String address) {
            this.name = name;
            this.contact = contact;
            this.region = region;
            this.address = address;
        }
        /**
         * Example: name "A" and contact "" shows the contact message and returns false, and region
         * and address are never examined.
         */
        public boolean check() {
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show("收货人不能为空");
                return false;
            } else if (TextUtils.isEmpty(contact)) {
                ToastUtils.show("联系方式不能为空");
                return false;
            } else if (TextUtils.isEmpty(region)) {
                ToastUtils.show("区域不能为空");
                return false;
            } else if (TextUtils.isEmpty(address)) {
                ToastUtils.show("详细地址不能为空");
                return false;
            }
            return true;
        }
    }



    /**
     * delivery_info is created here so the outer check can dereference it. Setting it to null
     * later makes check throw a NullPointerException.
     */
    public BorrowSendUpload() {
        this.cart_product_list = new ArrayList<>();
        this.delivery_info = new DeliveryInfo();
    }


    /**
     * Repeats DeliveryInfo.check against delivery_info. If only one of the two is edited, the two
     * checks can disagree.
     */
    public boolean check() {
        if (TextUtils.isEmpty(delivery_info.name)) {
            ToastUtils.show("收货人不能为空");
            return false;
        } else if (TextUtils.isEmpty(delivery_info.contact)) {
            ToastUtils.show("联系方式不能为空");
            return false;
        } else if (TextUtils.isEmpty(delivery_info.region)) {
            ToastUtils.show("区域不能为空");
            return false;
        } else if (TextUtils.isEmpty(delivery_info.address)) {
            ToastUtils.show("详细地址不能为空");
            return false;
        }
        return true;
    }
}
