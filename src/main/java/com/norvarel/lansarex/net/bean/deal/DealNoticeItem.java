/*
 * Holds one order notice with a title, time, text, image URL and the order number it refers to.
 */
package com.norvarel.lansarex.net.bean.deal;

import java.io.Serializable;

public class DealNoticeItem implements Serializable {

    public String title;
    public String create_time;
    public String content;
    public String image_url;
    public String order_number;
}
