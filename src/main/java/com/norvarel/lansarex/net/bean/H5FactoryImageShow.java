/*
 * Image viewer payload: an index, an image list, amount and water_name text with an int
 * watermark_switch, and a product URL and id.
 */
package com.norvarel.lansarex.net.bean;

import java.io.Serializable;
import java.util.List;

public class H5FactoryImageShow implements Serializable{
    public int index;
    public List<String> imagelist;
    public String amount;
    public String water_name;
    public int watermark_switch;
    public String product_url;
    public int productid;

}
