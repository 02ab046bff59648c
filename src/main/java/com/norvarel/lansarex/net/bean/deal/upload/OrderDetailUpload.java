/*
 * Builds the order detail request. It holds factory, invoice and voucher ids, an order number, and
 * two lists of product lines, one for factory products and one for custom ones. Each line carries
 * a title, images, a sort order and an amount.
 */
package com.norvarel.lansarex.net.bean.deal.upload;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情请求参数
 */
public class OrderDetailUpload {
    public int factory_id;
    public int invoice_id;
    public int voucher_id;
    public String order_number;
    public List<FactoryProductDetail>factory_product_list = new ArrayList<>();
    public List<CustomProductDetail>custom_product_list = new ArrayList<>();

    /**
     * Keyed by id alone; unlike FactoryProductDetail, it has no product_id.
     */
    public static class CustomProductDetail{
        /** 字段解释
         id 自定义产品的id
         */
        public int id;
        public int sort_id;
        public int amount;
        public  double product_price;
        public List<String> product_image_url;
        public String product_title;

        /**
         * Takes amount before sort_id; product_price is not a constructor argument and keeps its
         * default 0 unless assigned after construction.
         */
        public CustomProductDetail(int id, int amount, int sort_id ,String product_title,
                                      List<String> product_image_url){
            this.id = id;
            this.amount = amount;
            this.sort_id = sort_id;
            this.product_title = product_title;
            this.product_image_url = product_image_url;
        }
    }

    public static class FactoryProductDetail{
        public int id;
        public int product_id;
        public int amount;
        public  int sort_id;
        public double product_price;
        public List<String> product_image_url;
        public String product_title;

        /**
         * Takes id and then product_id as two separate values; as in the custom line,
         * product_price stays 0 until assigned.
         */
        public FactoryProductDetail(int id,int product_id, int amount, int sort_id,String product_title,
                              List<String> product_image_url){
            this.product_id = product_id;
            this.amount = amount;
            this.sort_id = sort_id;
            this.id = id;
            this.product_title = product_title;
            this.product_image_url = product_image_url;
        }
    }
}
