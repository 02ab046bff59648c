/*
 * Factory album data, holding logo and product image lists, brand and profile text, a VIP flag, a
 * serial number and an update time.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;
import java.util.List;

/**
 * 工厂相册
 */

public class FactoryWebDetailData implements Serializable {

    public List<String> logo;
    public String factory_brand;
    public String factory_profile;
    public List<String> product_image;
    public int is_vip;
    public int serial_number;
    public String updated_at;


}
