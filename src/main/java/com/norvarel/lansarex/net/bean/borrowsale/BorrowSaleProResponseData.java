/*
 * Holds a borrow-sale product listing response: warehouse regions, one classification block with
 * its entries, and one page of products with an offset.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.ArrayList;

public class BorrowSaleProResponseData implements Serializable {

    public ArrayList<ProWarehouseRegionData> warehouse_region_list;//省份列表数据
    public ProClassifyListData classify_list;//ProClassifyListData 分类数据
    public BorrowSaleProListData product_list;//BorrowSaleProListData 借售产品列表数据

    //省份详情数据                      
    public static class ProWarehouseRegionData implements Serializable {

        public String region_id;//省份id
        public String name;//省份名
    }

    //分类列表数据                      
    public static class ProClassifyListData implements Serializable {
                                                                        
        /**
         * classify_id is an int while each ProClassifyDetailData id is a String, so the two need
         * converting before they can be compared.
         */
        public int classify_id;//分类id
        public String classify_name;//分类名
        public ArrayList<ProClassifyDetailData> result;//ProClassifyDetailData 分类信息集

    }

    //分类详细数据
    public static class ProClassifyDetailData implements Serializable {

        public String id;//分类id
        public String name;//分类名

    }

    //借售产品列表数据                      
    public static class BorrowSaleProListData implements Serializable {

        public int offset;//偏移值
        /**
         * offset sits beside the result list, the same layout as the order list response in this
         * package.
         */
        public ArrayList<BorrowSaleProDetailData> result;//BorrowSaleProDetailData 产品详情数据集
    }

    //借售产品详情数据                      
    public static class BorrowSaleProDetailData implements Serializable {

        public String product_id;//产品id
        public String product_title;//产品标题
        public ArrayList<String> product_image_url;//产品图片
        public String product_price_unit;//产品价格单位
        /**
         * Price is a String with its unit held separately.
         */
        public String product_price;//产品价格
        public int sold_amount;//已售数额
        public String warehouse_region_name;//仓库名字
    }
}
