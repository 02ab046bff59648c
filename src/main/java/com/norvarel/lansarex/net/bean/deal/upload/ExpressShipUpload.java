/*
 * Collects a shipment report for an order (carrier, tracking number, contact and images), and
 * verity checks it field by field before it is sent.
 */
package com.norvarel.lansarex.net.bean.deal.upload;

import android.text.TextUtils;

import com.norvarel.lansarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/** 描述·发货上报
 */
public class ExpressShipUpload {
    public String order_number;
    public int identity;
    public String express_company;
    public String tracking_number;
    public String express_contact;
    public List<String> express_image = new ArrayList<>();

    public ExpressShipUpload(){

    }

    /**
     * Returns true only when all four text fields are non-empty and at least one image is present.
     * Otherwise it toasts the first missing item in declaration order and returns false; identity
     * is not checked.
     */
    public boolean verity(){
        boolean flag = false;
        if (TextUtils.isEmpty(order_number)){
            ToastUtils.show("订单异常");
        }
        else if (TextUtils.isEmpty(express_company)){
            ToastUtils.show("货运公司不能为空");
        }
        else if (TextUtils.isEmpty(tracking_number)){
            ToastUtils.show("货运单号不能为空");
        }
        else if (TextUtils.isEmpty(express_contact)){
            ToastUtils.show("联系方式不能为空");
        }
        else if(express_image == null || express_image.size() <= 0){
            ToastUtils.show("必须上传运货单");
        }
        else {
            flag = true;
        }
        return flag;
    }
}
