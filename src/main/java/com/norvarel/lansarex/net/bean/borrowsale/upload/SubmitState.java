/*
 * Holds a borrow-sale selection in cart_list together with its totals: style count, piece count,
 * price and a display string. calculate, which updateCount also calls, rebuilds the totals from
 * zero. addCartListBean and addSku add to the totals without resetting them. createUploadDao and
 * createShopCartPut turn the current cart_list into request bodies.
 */
package com.norvarel.lansarex.net.bean.borrowsale.upload;

import android.text.TextUtils;

import com.norvarel.lansarex.net.bean.borrowsale.SaleDetail;
import com.norvarel.lansarex.net.bean.borrowsale.ShopCartBorrow;
import com.norvarel.lansarex.utils.LogUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SubmitState implements Serializable {
    /**
     * Counts selected SKU lines (state 1), not distinct products.
     */
    public int styleCount;
    /**
     * Only addSku builds this text. calculate clears it to "" and does not rebuild it.
     */
    public String content;

    public int allCount;
    public double allPrice;
    public String unit;
    public List<ShopCartBorrow.CartListBean> cart_list;

    public SubmitState() {
        cart_list = new ArrayList<>();
    }
    public SubmitState(String unit) {
        this.unit = unit;
        cart_list = new ArrayList<>();
    }

    /**
     * Sets the amount on every SKU with this id in every product, then recomputes all totals.
     * State is not changed, so a matching SKU with state 0 takes the new amount but still adds
     * nothing. A SKU whose product_sku_id is null makes equals throw.
     */
    public void updateCount(String product_sku_id, int count) {
        for (int i = 0; i < cart_list.size(); i++) {
            ShopCartBorrow.CartListBean listBean = cart_list.get(i);
            for (int j = 0; j < listBean.sku_info.size(); j++) {
                ShopCartBorrow.CartListBean.SkuInfoBean skuInfoBean = listBean.sku_info.get(j);
                if (skuInfoBean.product_sku_id.equals(product_sku_id)) {
                    skuInfoBean.amount = count;
                }
            }
        }
        calculate();
    }


    /**
     * Example: SKUs (amount 2, price 10.5, state 1) and (amount 3, price 4, state 0) give
     * styleCount 1, allCount 2 and allPrice 21.0. The product uses plain double multiplication,
     * unlike addSku, so the two paths can differ in the last digits.
     */
    public void calculate() {
        styleCount = 0;
        allPrice = 0;
        allCount = 0;
        content = "";
        for (int i = 0; i < cart_list.size(); i++) {
            ShopCartBorrow.CartListBean listBean = cart_list.get(i);
            for (int j = 0; j < listBean.sku_info.size(); j++) {
                ShopCartBorrow.CartListBean.SkuInfoBean skuInfoBean = listBean.sku_info.get(j);
                if (skuInfoBean.state == 1) {
                    styleCount++;
                    allCount += skuInfoBean.amount;
                    allPrice += (skuInfoBean.amount * skuInfoBean.product_price);
                }
            }
        }
    }

    /**
     * Tests the piece count rather than the list, so a cart whose selected lines all have amount 0
     * counts as empty.
     */
    public boolean isEmpty() {
        return allCount == 0;
    }

    /**
     * Removes the bean's unselected SKUs from its own sku_info, which changes the caller's object.
     * Totals grow by the kept SKUs without a reset, so adding the same bean twice counts it twice.
     */
    public void addCartListBean(ShopCartBorrow.CartListBean listBean) {
        cart_list.add(listBean);
        for (int i = 0; i < listBean.sku_info.size(); i++) {
            ShopCartBorrow.CartListBean.SkuInfoBean skuInfoBean = listBean.sku_info.get(i);
            if (skuInfoBean.state == 1) {
                styleCount++;
                allCount += skuInfoBean.amount;
                allPrice += (skuInfoBean.amount * skuInfoBean.product_price);
            } else {
                listBean.sku_info.remove(i);
                // the next element has shifted into index i
                i--;
            }
        }
    }

    /**
     * Keeps at most one product entry: the first bean in cart_list is reused, and its id, image
     * and title are overwritten even when count is not above zero. A count of 0 or less adds no
     * SKU and leaves the totals and content unchanged.
     */
    public void addSku(SaleDetail.ProductInfoBean productInfoBean, SaleDetail.ProductDimensionHorizontalBean.VerticalBean verticalBean, String firstKey) {
        ShopCartBorrow.CartListBean listBean = null;
        if (cart_list.size() == 0) {
            listBean = new ShopCartBorrow.CartListBean();
        } else {
            listBean = cart_list.get(0);
        }
        listBean.product_id = productInfoBean.product_id;
        listBean.product_image_url = productInfoBean.product_image_url;
        listBean.product_title = productInfoBean.product_title;
        if (verticalBean.count > 0) {
            ShopCartBorrow.CartListBean.SkuInfoBean skuInfoBean = new ShopCartBorrow.CartListBean.SkuInfoBean();
            skuInfoBean.state = 1;
            skuInfoBean.amount = verticalBean.count;
            skuInfoBean.product_sku_id = verticalBean.product_sku_id;
            skuInfoBean.inventory = verticalBean.inventory;
            // With firstKey, the SKU has two dimensions: firstKey is dimension0 and the SKU's own
            // value is dimension1. Without firstKey, its value alone is dimension0.
            if (!TextUtils.isEmpty(firstKey)) {
                skuInfoBean.dimension0 = firstKey;
                skuInfoBean.dimension1 = verticalBean.sku_value;
                skuInfoBean.product_price = verticalBean.product_price;
            } else {
                skuInfoBean.dimension0 = verticalBean.sku_value;
                skuInfoBean.product_price = verticalBean.product_price;
            }
            listBean.sku_info.add(skuInfoBean);
            // The list is empty only on first use, so this adds the bean created above. Later
            // calls append the SKU to the existing first bean.
            if (cart_list.size() == 0) {
                cart_list.add(listBean);
            }
            styleCount++;
            allCount += verticalBean.count;
            // mul multiplies exactly in decimal, so 0.1 × 3 gives 0.3 instead of
            // 0.30000000000000004. The running sum itself is still a double addition.
            allPrice += mul(verticalBean.product_price, (double) verticalBean.count);
            LogUtils.printLong("wang","product_price:"+verticalBean.product_price +",count:"+verticalBean.count+",allPrice:"+allPrice);
            // Example: styleCount 2, allCount 5, unit "X" and allPrice 21.0 give "已选2套5件 共X21.0".
            // If unit is null, as after the no-arg constructor, the text contains "null".
            content = "已选" + styleCount + "套" + allCount + "件 共" + unit  + allPrice;
        }
    }

    /**
     * Each operand goes through Double.toString, so its shortest decimal form is multiplied
     * exactly before converting back to double. A null argument throws.
     */
    public static Double mul(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.multiply(b2).doubleValue();
    }

    /**
     * The totals come from the arguments, not from this object's fields. SKUs with amount above
     * zero are listed whatever their state. A non-empty warehouse_region_id overrides each SKU's
     * own region. submit_type, special_requirements and delivery_info are left for the caller to
     * set.
     */
    public SubmitUploadDao createUploadDao(String warehouse_region_id, int piece_number, int style_number, double settle_price,
                                           double total_price, int from_cart) {
        SubmitUploadDao submitUploadDao = new SubmitUploadDao();
        submitUploadDao.total.piece_number = piece_number;
        submitUploadDao.total.style_number = style_number;
        submitUploadDao.total.total_price = total_price;
        submitUploadDao.total.settle_price = settle_price;
        submitUploadDao.from_cart = from_cart;
        for (ShopCartBorrow.CartListBean cartListBean : cart_list) {
            for (ShopCartBorrow.CartListBean.SkuInfoBean skuInfoBean : cartListBean.sku_info) {
                if (skuInfoBean.amount > 0) {
                    ProductBean productBean = new ProductBean();
                    productBean.amount = skuInfoBean.amount;
                    productBean.sku_id = skuInfoBean.product_sku_id;
                    productBean.product_id = cartListBean.product_id;
                    productBean.warehouse_region_id = !TextUtils.isEmpty(warehouse_region_id) ? warehouse_region_id : skuInfoBean.warehouse_region_id;
                    submitUploadDao.product_list.add(productBean);
                }
            }
        }
        return submitUploadDao;
    }

    /**
     * Lists every SKU, zero amounts included. warehouse_region_id on the result stays null.
     */
    public ShopCartPut createShopCartPut() {
        ShopCartPut shopCartPut = new ShopCartPut();
        for (ShopCartBorrow.CartListBean cartListBean : cart_list) {
            for (ShopCartBorrow.CartListBean.SkuInfoBean skuInfoBean : cartListBean.sku_info) {
                ProductBean productBean = new ProductBean();
                productBean.amount = skuInfoBean.amount;
                productBean.sku_id = skuInfoBean.product_sku_id;
                productBean.product_id = cartListBean.product_id;
                shopCartPut.product_list.add(productBean);
            }
        }
        return shopCartPut;
    }



    static class ProductBean implements Serializable {
        public String product_id;
        public String sku_id;
        public int amount;
        public String warehouse_region_id;
    }

    public static class SubmitUploadDao implements Serializable {

        public String submit_type;

        public int from_cart;
        public SubmitTotal total = new SubmitTotal();
        public List<ProductBean> product_list = new ArrayList<>();
        public String special_requirements;
        public BorrowSendUpload.DeliveryInfo delivery_info;

        static class SubmitTotal implements Serializable {
            public long piece_number;
            public int style_number;
            public double total_price;
            public double settle_price;
        }


    }

    public static class ShopCartPut implements Serializable {
        public String warehouse_region_id;
        public List<ProductBean> product_list = new ArrayList<>();
    }
}
