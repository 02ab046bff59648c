/*
 * Serializable summary of one recommended product, with its title, price text, default image id
 * and buy count, plus a tag that has a name and a color.
 */
package com.norvarel.lansarex.net.bean.deal.v2;

import java.io.Serializable;

public class Recommed implements Serializable {

    public int buy_count;
    public String price_text;
    public int item_id;
    public String title;
    public String image_default_id;
    public Tag tag;

    public class Tag implements Serializable{
        public String tag_color;
        public String tag_name;
    }
}
