/*
 * Serializable field holder for one SKU line in an order: product identity, title and price as
 * strings, amount and package count as ints, image URLs, and installation cost and flags.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.ArrayList;

public class BsProductSkuListData implements Serializable{
    public String product_id;
    public String product_title;
    public String dimension_list;
    public String shipment_time;
    public ArrayList<String> product_sku_image_url;
    public String product_price;
    public int amount;
    public String sku_id;
    public int package_count;
    public String installation_cost_string;
    public int has_installation;
    public int show_installation_tip;
}
