/*
 * Holds what the borrow-sale home page needs in one object: a banner, categories, style and scene
 * lists, a hot-sale block, warehouse regions and commitment labels. HotSellProductData carries its
 * own current region, current category and category list, plus a product page with an offset.
 * These are separate from the top-level category_list.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.ArrayList;

public class BorrowSaleHomeData implements Serializable {

    public BorrowSaleBanner banner ;//轮播图数据
    public ArrayList<BorrowSaleCategoryData> category_list;//商品分类数据
    /**
     * style_list and scene_list share BorrowSalePropertyData, so both are read through id, name
     * and image_url.
     */
    public ArrayList<BorrowSalePropertyData> style_list;//风格热销属性数据
    public ArrayList<BorrowSalePropertyData> scene_list;//场景热销属性数据
    public HotSellProductData hot_sale_product;//热销商品数据
    public ArrayList<BorrowSaleRegionData> warehouse_region_list;//仓库省份列表数据
    public ArrayList<String> commitment;//底部品质承诺标签数据
                                        
    //热销商品数据                      
    public static class HotSellProductData implements Serializable {

        public String current_region_name;// 当前仓库名
        public String current_region_id;// 当前仓库id
        /**
         * The same type as the list beside it, so the current entry can be matched to a list entry
         * by id.
         */
        public BorrowSaleCategoryData current_category ;//BorrowSaleCategoryData 当前选中分类信息
        public ArrayList<BorrowSaleCategoryData> category_list;//BorrowSaleCategoryData 分类信息列表
        public ArrayList<HotSellProductDetailData> product_list;//HotSellProductDetailData 热销商品集
        public int offset;//偏移值
                                                                         
    }                                                                    
                                                                         
    //热销商品详情数据                                                     
    public static class HotSellProductDetailData implements Serializable {
                                                                            
        public String product_id;//商品id
        public ArrayList<String> product_image_url;//商品图片
        public String product_title;//商品标题
        public String product_price_unit;//商品价格单位
        /**
         * Price and unit are separate strings, so anything that shows a price must join them.
         */
        public String product_price;//商品价格
        public int inventory;//当前库存
        public int sold_amount;//当前销量
        /**
         * An int flag kept next to inventory. Both are stored as received and are not reconciled
         * here.
         */
        public int sold_out;//是否售罄

    }

    //热销风格属性数据
    public static class BorrowSalePropertyData implements Serializable {

        public String id;//属性id
        public String name;//属性名
        public String image_url;//属性图

    }
    
    //轮播图数据
    public static class BorrowSaleBanner implements Serializable {

        public String image_url;//图片链接地址
        public String target_url;//跳转地址
        public String forward_url;//转发地址

    }
                                                                 
    //仓库省份数据                                                 
    public static class BorrowSaleRegionData implements Serializable {

        public String id;//省份id
        public String name;//省份名

    }
                                                    
    //商品分类数据                                  
    public static class BorrowSaleCategoryData implements Serializable {

        public String id;//分类id
        public String name;//分类名称
        public String image_url;//分类图片url
    }

}
