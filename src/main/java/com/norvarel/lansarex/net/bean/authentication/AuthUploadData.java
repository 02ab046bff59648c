/*
 * Serializable factory certification form data: address, name, phone, brand and profile strings,
 * several image lists held as ArrayList of strings, a selected product style and an int draft
 * flag. The factory location is grouped in the nested UploadFactoryArea.
 */
package com.norvarel.lansarex.net.bean.authentication;

import java.io.Serializable;
import java.util.ArrayList;

public class AuthUploadData implements Serializable {
    //地址
    public String address;
    //认证合格证
    public ArrayList<String> cert_image;
    //身份证
    public ArrayList<String> identity_image;
    //工厂营业执照
    public ArrayList<String> license_image;

    public UploadFactoryArea factory_area;
    public int is_draft;
    public String factory_name;

    public String contact_name;

    public ArrayList<String> product_image;
    public int product_style_id;
    public String style_name;
    public String contact_phone;
    /**
     * 联系人工牌照
     */
    public ArrayList<String> contact_work;
    public String factory_brand;
    public ArrayList<String> factory_image;
    public String factory_profile;
    /**
     * 工厂logo
     */
    public ArrayList<String> logo;

    // 库存照片
    public ArrayList<String> product_reserve_image;

    public static class UploadFactoryArea implements Serializable{
        public String province;
        public String city;
        public String district;

        /**
         * No no-arg constructor is declared, so code must supply province, city and district
         * together; nothing here rejects a null part.
         */
        public UploadFactoryArea(String province, String city, String district) {
            this.province = province;
            this.city = city;
            this.district = district;
        }
    }
}
