/*
 * Builds a delivery-order body from one of several sources: a SendSubmitInitUpload, one
 * warehouse-region group of a cart, a single SKU selection, explicit values, or an earlier
 * BsDeliveryOrderUpload plus chosen delivery options. Constructors that derive product lines copy
 * product_id, sku_id and amount into new BsProductSkuListData objects. Most constructors fill
 * strings with "" and lists with empty ArrayLists instead of leaving them null. The two copy
 * constructors keep the earlier upload's region and product lines and replace the delivery info,
 * service types, price and stock days.
 */
package com.norvarel.lansarex.net.bean.borrowsale.upload;

import com.norvarel.lansarex.net.bean.borrow_v2.BorrowCart;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.Sku;
import com.norvarel.lansarex.net.bean.borrowsale.BsDeliveryInfoData;
import com.norvarel.lansarex.net.bean.borrowsale.BsProductSkuListData;

import java.io.Serializable;
import java.util.ArrayList;

public class BsDeliveryOrderUpload implements Serializable{

    /**
     * 地址数据
     *
     */

    public BsDeliveryInfoData delivery_info;

    /**
     * 配送服务
     *
     */

    public String delivery_service_type;

    /**
     * 多产品数据
     *
     */

    public ArrayList<BsProductSkuListData> product_sku_list;

    /**
     *  配送服务运费
     *
     */

    public double shipping_price;

    /**
     *  配货服务，可能没有
     *
     */
    public String distribution_service_type;

    /**
     * 仓库信息编号
     *
     */

    public String warehouse_region_id;

    /**
     * The two SendSubmitInitUpload constructors do not set this, so it keeps Java's default of 0
     * there.
     */
    public int stock_days;

    /**
     * This stays null after the explicit-values constructor and the distribution-type copy
     * constructor, because neither assigns it.
     */
    public ArrayList<String> selected_install_service;

    /**
     * Copies every cart line, including zero amounts. sendSubmitInitUpload.cart_product_list must
     * be non-null or the loop throws.
     */
    public BsDeliveryOrderUpload(SendSubmitInitUpload sendSubmitInitUpload) {
        this.product_sku_list = new ArrayList<>();
        this.warehouse_region_id = sendSubmitInitUpload.warehouse_region_id;
        this.delivery_info = new BsDeliveryInfoData();
        this.delivery_service_type = "";
        this.selected_install_service = new ArrayList<>();
        this.shipping_price = 0;
        this.distribution_service_type = "";
        for (SendSubmitInitUpload.CartProductListBean bean : sendSubmitInitUpload.cart_product_list) {
            BsProductSkuListData productSkuDetailBean = new BsProductSkuListData();
            productSkuDetailBean.product_id = bean.product_id;
            productSkuDetailBean.sku_id = bean.sku_id;
            productSkuDetailBean.amount = bean.amount;
            this.product_sku_list.add(productSkuDetailBean);
        }
    }

    /**
     * A null delivery_info or install list is replaced by an empty object. delivery_service_type
     * is stored as given, even if null. distribution_service_type is always "" here.
     */
    public BsDeliveryOrderUpload(SendSubmitInitUpload sendSubmitInitUpload, BsDeliveryInfoData delivery_info, String delivery_service_type, ArrayList<String> selected_install_service, double shipping_price) {
        this.product_sku_list = new ArrayList<>();
        this.warehouse_region_id = sendSubmitInitUpload.warehouse_region_id;
        if (delivery_info != null) {
            this.delivery_info = delivery_info;
        } else {
            this.delivery_info = new BsDeliveryInfoData();
        }
        this.delivery_service_type = delivery_service_type;
        if (selected_install_service != null) {
            this.selected_install_service = selected_install_service;
        } else {
            this.selected_install_service = new ArrayList<>();
        }
        this.shipping_price = shipping_price;
        for (SendSubmitInitUpload.CartProductListBean bean : sendSubmitInitUpload.cart_product_list) {
            BsProductSkuListData productSkuDetailBean = new BsProductSkuListData();
            productSkuDetailBean.product_id = bean.product_id;
            productSkuDetailBean.sku_id = bean.sku_id;
            productSkuDetailBean.amount = bean.amount;
            this.product_sku_list.add(productSkuDetailBean);
        }
        this.distribution_service_type = "";
    }

    /**
     * @param delivery_info  地址数据
     *
     * @param delivery_service_type 配送服务
     *
     * @param product_sku_list 产品数据
     *
     * @param distribution_service_type 配货服务
     *
     * @param shipping_price 邮费
     *
     * @param warehouse_region_id 仓库信息编号
     *
     */

    public BsDeliveryOrderUpload(BsDeliveryInfoData delivery_info, String delivery_service_type, ArrayList<BsProductSkuListData> product_sku_list, String distribution_service_type, double shipping_price, String warehouse_region_id, int stock_days) {
        // Stores each argument exactly as passed, nulls included, and keeps the caller's list
        // object itself. selected_install_service is left null.
        this.delivery_info = delivery_info;
        this.delivery_service_type = delivery_service_type;
        this.product_sku_list = product_sku_list;
        this.shipping_price = shipping_price;
        this.warehouse_region_id = warehouse_region_id;
        this.stock_days = stock_days;
        this.distribution_service_type = distribution_service_type;
    }

    /**
     * 只取已选中（state == 1）的产品
     */

    public BsDeliveryOrderUpload(BorrowCart.WarehouseRegionProductListBean warehouseRegionProductListBean) {
        this.product_sku_list = new ArrayList<>();
        this.warehouse_region_id = warehouseRegionProductListBean.warehouse_region_id;
        this.delivery_info = new BsDeliveryInfoData();
        this.delivery_service_type = "";
        this.selected_install_service = new ArrayList<>();
        this.shipping_price = 0;
        this.stock_days = 0;
        this.distribution_service_type = "";
        // Example: lines with states 1, 0 and 1 give two entries. A group with no selected line
        // gives an empty product_sku_list but still keeps the region id.
        for (BorrowCart.WarehouseRegionProductListBean.ProductListBean bean : warehouseRegionProductListBean.product_list) {
            if (bean.state == 1) {
                BsProductSkuListData productSkuDetailBean = new BsProductSkuListData();
                productSkuDetailBean.product_id = bean.product_id;
                productSkuDetailBean.sku_id = bean.sku_id;
                productSkuDetailBean.amount = bean.amount;
                this.product_sku_list.add(productSkuDetailBean);
            }
        }
    }

    /**
     * With no sku_selection, the region is "" and product_sku_list stays empty, so the body names
     * no product. Otherwise it holds one line built from the selection's tmp ids, SKU and amount.
     */
    public BsDeliveryOrderUpload(Sku.Data data) {
        this.product_sku_list = new ArrayList<>();
        this.delivery_info = new BsDeliveryInfoData();
        this.delivery_service_type = "";
        this.selected_install_service = new ArrayList<>();
        this.shipping_price = 0;
        this.stock_days = 0;
        this.distribution_service_type = "";
        if (data.sku_selection != null) {
            this.warehouse_region_id = data.sku_selection.tmp_region_id;
            BsProductSkuListData productSkuDetailBean = new BsProductSkuListData();
            productSkuDetailBean.product_id = data.sku_selection.tmp_product_id;
            productSkuDetailBean.sku_id = data.sku_selection.sku_id;
            productSkuDetailBean.amount = data.sku_selection.amount;
            this.product_sku_list.add(productSkuDetailBean);
        } else {
            this.warehouse_region_id = "";
        }
    }

    /**
     * addAll copies references, so this upload shares the earlier one's BsProductSkuListData
     * objects, and editing a line through either upload changes both. distribution_service_type is
     * reset to "" whatever the source held.
     */
    public BsDeliveryOrderUpload(BsDeliveryOrderUpload orderUpload, BsDeliveryInfoData deliveryInfo,
                                 String deliveryServiceType, ArrayList<String> selectedInstallService, double shippingPrice, int stockDays) {
        this.product_sku_list = new ArrayList<>();
        this.warehouse_region_id = orderUpload.warehouse_region_id;
        if (deliveryInfo != null) {
            this.delivery_info = deliveryInfo;
        } else {
            this.delivery_info = new BsDeliveryInfoData();
        }
        this.delivery_service_type = deliveryServiceType;
        if (selectedInstallService != null) {
            this.selected_install_service = selectedInstallService;
        } else {
            this.selected_install_service = new ArrayList<>();
        }
        this.shipping_price = shippingPrice;
        // A null or empty source list leaves this list empty instead of throwing.
        if (orderUpload.product_sku_list != null && orderUpload.product_sku_list.size() != 0) {
            this.product_sku_list.addAll(orderUpload.product_sku_list);
        }
        this.stock_days = stockDays;
        this.distribution_service_type = "";
    }

    /**
     * Same as the previous constructor, except it takes a distribution service type instead of
     * install services and leaves selected_install_service null.
     */
    public BsDeliveryOrderUpload(BsDeliveryOrderUpload orderUpload, BsDeliveryInfoData deliveryInfo,
                                 String deliveryServiceType, String distributionServiceType, double shippingPrice, int stockDays) {
        this.product_sku_list = new ArrayList<>();
        this.warehouse_region_id = orderUpload.warehouse_region_id;
        if (deliveryInfo != null) {
            this.delivery_info = deliveryInfo;
        } else {
            this.delivery_info = new BsDeliveryInfoData();
        }
        this.delivery_service_type = deliveryServiceType;
        this.shipping_price = shippingPrice;
        if (orderUpload.product_sku_list != null && orderUpload.product_sku_list.size() != 0) {
            this.product_sku_list.addAll(orderUpload.product_sku_list);
        }
        this.stock_days = stockDays;
        this.distribution_service_type = distributionServiceType;
    }
}
