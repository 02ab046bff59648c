package com.norvarel.lansarex.net.bean.transaction;

import java.io.Serializable;

public class OrderProductsDetailData implements Serializable {
    /*"product_image_url": "http://img.example/xxx.png", 商品图片链接
    "product_title": "商品标题",                                        商品标题
    "belong_to_store": 1,                                                是否是商家号商品标记   1 是 非1 否
    "price_unit": 1,                                                      商品标记    1 件 2 米
    "show_product_price": "￥34.5", 渲染商品价格文本            商品实际价格显示 (图库为区间均价、商家号时为实际值)
    "show_product_title": "商品详细信息",                     渲染商品标题文本
    "amount": 2, 商品数量                                             图库商品数量
*/

    public String product_image_url;
    public String product_title;
    public String show_product_title;
    public double product_price;
    public double product_discount_price;
    /**
     * 1 marks a store product; any other value means it is not one.
     */
    public int belong_to_store;
    /**
     * A String here, though the sample shows the number 1 (1 piece, 2 meter).
     */
    public String price_unit;
    public String product_model; // 商品型号
    public String show_product_price;
    public int amount; // 商品数目
    /**
     * show_amount is text that sits alongside the numeric amount.
     */
    public String show_amount;


}
