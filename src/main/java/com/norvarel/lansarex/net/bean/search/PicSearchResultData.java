/*
 * Represents one image-search hit. The price is kept as a String, so a value like "1" must be
 * parsed before any arithmetic.
 */
package com.norvarel.lansarex.net.bean.search;

import java.io.Serializable;

public class PicSearchResultData implements Serializable {
    /**
     * id : 6050
     * product_url : https://www.1688.com//offer/566026875704.html
     * image_url : //cbu01.alicdn.com/img/ibank/2016/406/595/4147595604_314622415.0x130_sum.jpg
     * price : 1
     */

    public int id;
    public String product_url;
    public String image_url;
    public String price;
}
