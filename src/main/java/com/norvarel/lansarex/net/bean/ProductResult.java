/*
 * Flat product or post result: ids, titles, descriptions, tag id, name, nickname, colour and
 * combined tag, URLs, factory address and price text.
 */
package com.norvarel.lansarex.net.bean;

import java.io.Serializable;

public class ProductResult implements Serializable {

    public int id;
    public int product_id;
    public int post_tag ;
    public String product_title;
    public String post_title;
    public String product_desc;
    public String post_contents;

    public String tag_name;
    public String tag_nickname;

    public String tag_color;
    public String combined_tag;

    /**
     * Stored as JSON text; ProductInfoBean parses it into a list of image URLs.
     */
    public String product_url;
    public String post_thumb_url;

    public String  factory_url ;       //厂家地址
    public String  post_price  ;       //产品价格 需求的价格  字符串
}
