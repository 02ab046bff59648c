/*
 * Serializable factory listing entry, with shop logo, name, city, style, counts, VIP fields, and a
 * list of product items.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取工厂详细信息
 */

public class FactoryDetailData implements Serializable {

    public String shop_logo;
    public int item_num;
    public int is_vip;
    public int view_count;
    public String shop_descript;
    public String shop_city;
    public String vip_image;
    public String shop_name;
    public String shop_style;
    public String shop_url;
    public ArrayList<FactoryProItemsData> items;

    /**
     * Non-static inner class holding a product id and its default image id, so each instance is
     * tied to an enclosing FactoryDetailData.
     */
    public class FactoryProItemsData implements Serializable {

        public int item_id;
        public String image_default_id;

    }
}
