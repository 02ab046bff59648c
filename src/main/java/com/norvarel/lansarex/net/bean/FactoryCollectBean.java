/*
 * Holds one saved factory entry: image, profile text, name, page URL, logo, serial number, update
 * date and an int mark date. The fields can be set one by one, or all at once through the static
 * builder from separately passed values.
 */
package com.norvarel.lansarex.net.bean;

import java.io.Serializable;

public class FactoryCollectBean implements Serializable {

    public String factory_image;
    public String factory_profile;
    public String factory_name;
    public String factory_url;
    public String logo;          // 厂家logo
    public int serial_number;
    public String updated_at;         // 收藏日期
    public int factory_mark_date;


    /**
     * Parameters are renamed on the way in: id becomes serial_number, description becomes
     * factory_profile, firstPic becomes factory_image, sourceUrl becomes factory_url and
     * createDate becomes updated_at. No value is checked or converted.
     */
    public static FactoryCollectBean createInfoFromH5(int id, String logoUrl, String name , String description, String firstPic
                            , String sourceUrl, String createDate, int markDate) {
        FactoryCollectBean factoryCollectBean = new FactoryCollectBean();
        factoryCollectBean.factory_image = firstPic;
        factoryCollectBean.factory_profile = description;
        factoryCollectBean.factory_name = name;
        factoryCollectBean.serial_number = id;
        factoryCollectBean.logo = logoUrl;
        factoryCollectBean.factory_url = sourceUrl;
        factoryCollectBean.updated_at   = createDate;
        factoryCollectBean.factory_mark_date = markDate;
        return factoryCollectBean;
    }
}
