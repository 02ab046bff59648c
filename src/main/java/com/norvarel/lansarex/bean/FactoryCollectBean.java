/*
 * Plain record of one factory entry, held in public fields and Serializable. It can be filled
 * field by field or through a static factory that copies eight values in.
 */
package com.norvarel.lansarex.bean;

import java.io.Serializable;

public class FactoryCollectBean implements Serializable{
    public String factory_image;
    public String factory_profile;
    public String factory_name;
    public int serial_number;//工厂编号
    public String logo;
    public String factory_url;
    public String updated_at;
    public int factory_mark_date;//是否收藏

    /**
     * Copies each argument into a new instance with no checks, so nulls are kept as given.
     * Arguments are paired with fields by position, not by name: factorypage fills factory_image,
     * factorychnname fills factory_profile, detailpage fills factory_url, factoryid fills
     * updated_at and collectid fills factory_mark_date.
     */
    public static FactoryCollectBean createInfoFromH5(int serial_number,String logo,String factoryName,String factorychnname,String factorypage,String detailpage,String factoryid,int collectid){
        FactoryCollectBean factoryInfo = new FactoryCollectBean();
        factoryInfo.factory_image = factorypage;
        factoryInfo.factory_profile = factorychnname;
        factoryInfo.factory_name = factoryName;
        factoryInfo.serial_number = serial_number;
        factoryInfo.logo = logo;
        factoryInfo.factory_url = detailpage;
        factoryInfo.updated_at = factoryid;
        factoryInfo.factory_mark_date = collectid;

        return factoryInfo;
    }
}
