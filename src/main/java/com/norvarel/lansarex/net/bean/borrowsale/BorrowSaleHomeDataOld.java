/*
 * Keeps an older home-page model whose constructor builds a non-null shell around a single banner
 * URL.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;

public class BorrowSaleHomeDataOld implements Serializable {

    public BorrowSaleImageData image;
    public HotSellProductData hot_sale_product;
    public ClassifyProductData classify_list;
    public String warehouse_region_id;

    /**
     * Creates every nested object and sets warehouse_region_id to an empty string, so none of
     * these fields is null after construction. The two nested data classes declare no fields.
     */
    public BorrowSaleHomeDataOld(String banner_url){

        hot_sale_product = new HotSellProductData();
        classify_list = new ClassifyProductData();
        warehouse_region_id = "";
        image = new BorrowSaleImageData(banner_url);
    }

    public static class HotSellProductData implements Serializable {

    }

    public static class BorrowSaleImageData implements Serializable {

        public String banner_url_new;

        public BorrowSaleImageData(){

        }

        /**
         * Stores the URL as given, so a null banner_url leaves banner_url_new null.
         */
        public BorrowSaleImageData(String banner_url){

            banner_url_new = banner_url;
        }
    }

    public static class ClassifyProductData implements Serializable {

    }
}
