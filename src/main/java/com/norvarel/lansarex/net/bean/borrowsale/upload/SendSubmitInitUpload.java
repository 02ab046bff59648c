/*
 * Collects a warehouse region and product, SKU and amount lines to start a send submission. The
 * lines come either from sale cart lines or from a batch of per-SKU counts for one product.
 * CartProductListBean is also read by BorrowSendUpload and BsDeliveryOrderUpload. Neither
 * constructor sets region.
 */
package com.norvarel.lansarex.net.bean.borrowsale.upload;

import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.SaleListData;
import com.norvarel.lansarex.net.bean.borrowsale.SaleDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SendSubmitInitUpload implements Serializable {

    public String warehouse_region_id;
    public List<CartProductListBean> cart_product_list;
    public String region;

    /**
     * Both constructors create cart_product_list, so this returns true only when no line was kept.
     */
    public boolean isEmpty() {
        return cart_product_list.size() == 0;
    }

    public SendSubmitInitUpload(List<SaleListData.SaleProduct> cart_product_list, String warehouseRegionId) {
        this.warehouse_region_id = warehouseRegionId;
        this.cart_product_list = new ArrayList<>();
        // Every sale line is copied, including lines whose amount is zero.
        for (SaleListData.SaleProduct product : cart_product_list) {
            CartProductListBean cartProductListBean = new CartProductListBean();
            cartProductListBean.product_id = product.product_id;
            cartProductListBean.sku_id = product.sku_id;
            cartProductListBean.amount = product.amount;
            this.cart_product_list.add(cartProductListBean);

        }
    }

    public SendSubmitInitUpload(Map<Integer, List<SaleDetail.ProductDimensionHorizontalBean.VerticalBean>> batchDetails, String productId, String warehouse_region_id) {
        this.warehouse_region_id = warehouse_region_id;
        this.cart_product_list = new ArrayList<>();
        // Keys are ignored, and all lists are flattened in the map's iteration order. Only counts
        // above zero become lines. Example: groups with counts {2, 0} and {1} give two lines, with
        // amounts 2 and 1, both under productId.
        for (Map.Entry<Integer, List<SaleDetail.ProductDimensionHorizontalBean.VerticalBean>> entry : batchDetails.entrySet()) {
            for (SaleDetail.ProductDimensionHorizontalBean.VerticalBean bean : entry.getValue()) {
                if (bean.count > 0) {
                    CartProductListBean cartProductListBean = new CartProductListBean();
                    cartProductListBean.product_id = productId;
                    cartProductListBean.sku_id = bean.product_sku_id;
                    cartProductListBean.amount = bean.count;
                    this.cart_product_list.add(cartProductListBean);
                }
            }
        }
    }

    public static class CartProductListBean implements Serializable {
        public String product_id;
        public String sku_id;
        public int amount;
    }

}
