/*
 * Holds shipment detail for one product. It has totals for ordered, shipped and stocked amounts,
 * the product's SKU dimensions, and its stock record history, where each record has a period,
 * amount, image and time.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.List;

public class BorrowSendDetail implements Serializable {

    public String original_product_id;
    public String price;
    public int total_amount;
    public int total_shipped_amount;
    public String product_image_url;
    public int total_stock_amount;
    public String product_title;

    public List<DimensionListBean> dimension_list;
    public List<StockRecordListBean> stock_record_list;


    public static class StockRecordListBean  implements Serializable{
        public String  stock_up_period;
        public int amount;
        public String image;
        public String stock_time;
    }

    public static class DimensionListBean  implements Serializable{
        public String sku_name;
        public String sku_value;
    }

}
