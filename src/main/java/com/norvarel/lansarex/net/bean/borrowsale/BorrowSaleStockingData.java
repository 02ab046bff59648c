/*
 * Holds one page of stocking records. Each record has a product, its repository count, a warning
 * text and SKU info listing its dimensions. The page also lists factory repository regions, each
 * with an int state.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.ArrayList;

public class BorrowSaleStockingData implements Serializable{

    public int offset;
    public ArrayList<WarehouseRegionDetailData> factory_repository_product_region;
    public ArrayList<BorrowSaleStockingDetailData> result;

    /**
     * Not static, so each instance belongs to an enclosing BorrowSaleStockingData. The same holds
     * for StockingSkuInfo and DimensionDetailData.
     */
    public class BorrowSaleStockingDetailData implements Serializable{

        public String product_image_url;
        public String product_title;
        public String product_id;
        public int repository_product_num;
        public String warn;
        public StockingSkuInfo sku_info;
    }
    
    //sku
    public class StockingSkuInfo implements Serializable{
        
        public ArrayList<DimensionDetailData> dimension_list;
        public String warehouse_region_id;
        public String product_sku_image_url;
        public int inventory;
    }
    
    //维度
    public class DimensionDetailData implements Serializable{

        public String sku_value;
        public String sku_name;
    }

    //repository
    public static class WarehouseRegionDetailData implements Serializable{

        public String warehouse_region_id;
        public String name;
        public int state;
    }


}
