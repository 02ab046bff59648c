/*
 * Describes the home-screen activity block: whether it is shown, which layout it uses, its title
 * image and two links, and the promoted products with their current and old price text.
 */
package com.norvarel.lansarex.net.bean.main;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeActivityViewData implements Serializable {

    /**
     * 是否需要展示 (1是 0否)
     */
    public int show_activity;
    /**
     * 活动文字图片等内容展示(1.显示图片 2.显示文字图片)
     */
    public int display_layout;
    /**
     * 标题图片
     */
    public String title_image;
    /**
     * 活动跳转链接
     */
    public String promotions_jumpurl;
    /**
     * 跳转链接
     */
    public String jiemai_url;
    /**
     * 活动商品展示内容
     */
    public ArrayList<PromotionProductData> promotions_product_list;

    /**
     * This is a non-static inner class, so each instance holds a reference to its enclosing
     * HomeActivityViewData, and Java serialization writes that outer object along with it.
     */
    public class PromotionProductData implements Serializable {
        /**
         * 活动商品 id
         */
        public int product_id;
        /**
         * 活动商品图片
         */
        public String product_image_url;
        /**
         * 商品价格
         */
        public String product_amount_show;
        /**
         * 商品原始价格
         */
        public String amount_old_show;
        /**
         * 活动商品本期优惠情况
         */
        public String amount_unit;
    }
}
