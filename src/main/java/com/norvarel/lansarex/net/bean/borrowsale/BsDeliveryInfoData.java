/*
 * Holds a delivery address, and it can be built directly from an AddressItem.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import com.norvarel.lansarex.net.bean.deal.upload.AddressItem;

import java.io.Serializable;

public class BsDeliveryInfoData implements Serializable {
    
    /**
     * Integer rather than int, so an address without an id can stay null.
     */
    public Integer id; // 地址id
    public String contact; //联系方式
    public String region; //地区
    public String address; //详细地址
    public String name; //收货人

    public BsDeliveryInfoData() {

    }

    /**
     * Copies fields whose names differ between the two types: address_detail goes to address,
     * contact_info to contact and consignee_name to name. addressItem must not be null.
     */
    public BsDeliveryInfoData(AddressItem addressItem) {
        id = addressItem.id;
        address = addressItem.address_detail;
        contact = addressItem.contact_info;
        name = addressItem.consignee_name;
        region = addressItem.region;
    }
}
