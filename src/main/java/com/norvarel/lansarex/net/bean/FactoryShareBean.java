/*
 * Data carried when sharing a factory: logo, main text, brand, main image, share URL and an int
 * VIP flag.
 */
package com.norvarel.lansarex.net.bean;

import java.io.Serializable;

/** * 分享商家的数据体 */

public class FactoryShareBean implements Serializable {

    public String app_logo;
    public String app_factory_main;
    public String app_brand;
    public String app_image_main;
    public String shareurl;
    public int is_vip;



}
