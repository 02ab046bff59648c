/*
 * Serializable submit summary that combines SendSubmitInit's total, warehouse fee and shipping fee
 * with a list of products, each holding SKU rows of row1, row2, average price and count.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.List;

public class SendSubmitInit2 implements Serializable {

    /**
     * Defaults to 100 and keeps that value unless something assigns another.
     */
    public int max_address_length = 100;
    public SendSubmitInit.TotalBean total;
    public SendSubmitInit.WarehouseFeeBean warehouse_fee;
    public SendSubmitInit.ShippingFeeBean shipping_fee;
    public List<ProductInfoListBean> product_info_list;

    public static class ProductInfoListBean implements Serializable {

        public String product_title;
        public List<String> product_image_url;
        public List<SkuInfoBean> sku_info;

        public static class SkuInfoBean implements Serializable {

            public String row1;
            public String row2;
            public String avg_price;
            public int count;
        }
    }
}
