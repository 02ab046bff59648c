/*
 * Builds a product_list of cart-change entries from borrow-sale listing types. The list
 * constructor marks every given line for deletion with amount 0 and no region. The single-product
 * constructors set the given amount and the product's region and leave is_delete at 0.
 */
package com.norvarel.lansarex.net.bean.borrowsale.upload;

import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.SaleListData;

import java.util.ArrayList;
import java.util.List;

public class ProductListUpload {
    public List<ProductUpload> product_list = new ArrayList<>();
    public ProductListUpload(List<SaleListData.SaleProduct> cart_product_list){
        // An empty input gives an empty product_list, and a null input throws in the loop.
        for (SaleListData.SaleProduct product:cart_product_list ) {
            ProductUpload productUpload = new ProductUpload();
            productUpload.amount = 0;
            productUpload.is_delete = 1;
            productUpload.product_id = product.product_id;
            productUpload.sku_id = product.sku_id;
            product_list.add(productUpload);
        }
    }
    public ProductListUpload(SaleListData.ExpiredProduct product, int amount){
        ProductUpload productUpload = new ProductUpload();
        productUpload.amount = amount;
        // The expired item is identified by its original_ ids in the request.
        productUpload.product_id = product.original_product_id;
        productUpload.sku_id = product.original_sku_id;
        productUpload.warehouse_region_id  = product.warehouse_region_id;
        product_list.add(productUpload);
    }
    public ProductListUpload(SaleListData.SaleProduct product, int amount){
        ProductUpload productUpload = new ProductUpload();
        productUpload.amount = amount;
        productUpload.product_id = product.product_id;
        productUpload.sku_id = product.sku_id;
        productUpload.warehouse_region_id  = product.warehouse_region_id;
        product_list.add(productUpload);
    }
    static class ProductUpload {
        public String warehouse_region_id;
        public String product_id;
        public String sku_id;
        public int amount;
        public int is_delete;
    }
}
