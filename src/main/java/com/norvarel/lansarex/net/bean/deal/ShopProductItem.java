/*
 * Holds one cart product: id, link, title, description, model, tag and style names, images, price
 * and stock.
 */
package com.norvarel.lansarex.net.bean.deal;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车上面的成员
 */
public class ShopProductItem implements Serializable {

    public int product_id;
    public String product_url;
    public String product_title;
    public String product_desc;
    public String product_model;
    public String product_tag_name;//1代表新品，其他代表熟面孔
    public String product_style_name;//毛织面料
    public List<String> product_image_url;
    public double product_price;
    /**
     * Starts as the yuan sign, which stays whenever nothing overwrites it.
     */
    public String price_unit = "￥";
    public int product_inventory;// 库存数
}
