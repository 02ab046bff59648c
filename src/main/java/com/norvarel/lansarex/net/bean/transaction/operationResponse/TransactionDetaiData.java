/*
 * Reduces an order to four things: its number, the all-products-additionally-commented flag, the
 * is_passed and is_upload pair, and whether any product has a zero discount price. The order can
 * come from an OrderDetail or from an OrderListResponseBean list entry. Both constructors run the
 * same steps, each on its own source type.
 */
package com.norvarel.lansarex.net.bean.transaction.operationResponse;

import com.norvarel.lansarex.net.bean.deal.OrderDetail;
import com.norvarel.lansarex.net.bean.transaction.OrderListResponseBean;
import com.norvarel.lansarex.net.bean.transaction.OrderProductsDetailData;

import java.io.Serializable;

public class TransactionDetaiData implements Serializable {
    public String orderNumber;

    /**
     * 甲检操作对象
     */

    public int is_passed;
    public int is_upload;

    public int all_product_have_additional_comment; //所有商品均已追加评价
    public boolean isHasZeroPrice;

    /**
     * A null detail leaves every field at its default.
     */
    public TransactionDetaiData(OrderDetail detail) {
        if (null != detail) {
            orderNumber = detail.order_number;
            all_product_have_additional_comment = detail.all_product_have_additional_comment;
            // A null or empty list skips the scan, leaving isHasZeroPrice false.
            if (null != detail.product_list && detail.product_list.size() != 0) {
                for (OrderDetail.ProductListItem item : detail.product_list) {
                    // The first zero price sets true and stops the scan; prices 5, 0, 3 write
                    // false, then true, then break, so the result is true.
                    if (item.product_discount_price == 0) {
                        isHasZeroPrice = true;
                        break;
                    }
                    isHasZeroPrice = false;
                }
            }
            // Without this object is_passed and is_upload stay 0.
            if (null != detail.particular_paper_examination) {
                is_passed = detail.particular_paper_examination.is_passed;
                is_upload = detail.particular_paper_examination.is_upload;
            }
        }
    }

    /**
     * Same steps as above, scanning product_thumbnail_info instead of product_list.
     */
    public TransactionDetaiData(OrderListResponseBean.OrderListDetailData data) {
        if (null != data) {
            orderNumber = data.order_number;
            all_product_have_additional_comment = data.all_product_have_additional_comment;
            if (null != data.product_thumbnail_info && data.product_thumbnail_info.size() != 0) {
                for (OrderProductsDetailData item : data.product_thumbnail_info) {
                    if (item.product_discount_price == 0) {
                        isHasZeroPrice = true;
                        break;
                    }
                    isHasZeroPrice = false;
                }
            }
            if (null != data.particular_paper_examination) {
                is_passed = data.particular_paper_examination.is_passed;
                is_upload = data.particular_paper_examination.is_upload;
            }
        }
    }
}
