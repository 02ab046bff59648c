/*
 * Serializable holder for a sales volume summary: trading volume, an order count and a page of
 * sales orders, where each order carries its id, time, image, price, title and additional info as
 * strings.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.ArrayList;

public class SalesVolumeSummaryData implements Serializable{
    public BsCloudWarehouseData.BsTradingVolumeData trading_volume;
    public OrderList order_list;
    public int order_num;



   public static class OrderList implements Serializable{
        public ArrayList<BsSalesOrderDetailData> result;
        public int offset;
    }

    public static class BsSalesOrderDetailData implements Serializable{
        public String order_id;
        public String create_time;
        public String product_image_url;
        public String price;
        public String product_title;
        public String additional_info;
    }
}
