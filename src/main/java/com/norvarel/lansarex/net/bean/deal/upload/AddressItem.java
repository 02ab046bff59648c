/*
 * Holds one delivery address as public fields and can check that its four text fields are filled
 * in before it is used; it implements Serializable so it can be written with Java serialization.
 */
package com.norvarel.lansarex.net.bean.deal.upload;

import android.text.TextUtils;

import com.norvarel.lansarex.utils.ToastUtils;

import java.io.Serializable;

public class AddressItem implements Serializable {
    public int id;
    public String consignee_name;
    public  String contact_info;
    public String region;
    public String address_detail;
    public int is_default;

    public AddressItem(){}

    /**
     * Leaves id at 0, the int default; the six-argument form sets id as well.
     */
    public AddressItem(String consignee_name, String contact_info, String region, String address_detail, int is_default){
        this.consignee_name = consignee_name;
        this.contact_info = contact_info;
        this.region = region;
        this.address_detail = address_detail;
        this.is_default = is_default;
    }

    public AddressItem(String consignee_name, String contact_info, String region, String address_detail, int is_default,
                       int id){
        this.consignee_name = consignee_name;
        this.contact_info = contact_info;
        this.region = region;
        this.address_detail = address_detail;
        this.is_default = is_default;
        this.id = id;
    }

    /**
     * Checks fields in a fixed order and toasts only the first empty one. With a name but a null
     * contact_info, the user sees the contact message and gets false even if region is also empty.
     * TextUtils.isEmpty treats null and "" alike; is_default and id are not checked.
     */
    public boolean check(){
        boolean flag = false;
        if (TextUtils.isEmpty(consignee_name)){
            ToastUtils.show("联系人不能为空");
        }
        else if(TextUtils.isEmpty(contact_info)){
            ToastUtils.show("联系方式不能为空");
        }
        else if(TextUtils.isEmpty(region)){
            ToastUtils.show("所在地区不能为空");
        }
        else if (TextUtils.isEmpty(address_detail)){
            ToastUtils.show("详细地址地址不能为空");
        }
        else {
            flag = true;
        }
        return flag;
    }
}
