/*
 * Holds one guide card for a product: its id, link, a tag with its color, popularity, title, and
 * price with its unit.
 */
package com.norvarel.lansarex.net.bean.deal;

import java.io.Serializable;

/**
 * 导购介绍
 */
public class Introduce implements Serializable {

    public int product_id;
    public String product_url;
    public String tag_name;
    public String tag_color;
    public int popular;// 人气数
    public String product_title;
    public double product_price;
    public String product_price_unit;

}
