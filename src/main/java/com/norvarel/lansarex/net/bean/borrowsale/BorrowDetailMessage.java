/*
 * Flattens product detail from either of two detail types into one set of strings used for display
 * and sharing.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import com.norvarel.lansarex.net.bean.borrow_v2.detail.BorrowSaleDetail;

import java.io.Serializable;

public class BorrowDetailMessage implements Serializable {
    public String price;
    public String title;
    public String image_url;
    public String desc;
    public String uuid;
    public String share_url;//产品分享地址
    public String region_id;

    public BorrowDetailMessage() {

    }

    /**
     * Needs a non-null detail with at least one image URL, since get(0) throws on an empty list.
     * price joins unit and amount, so unit "¥" and price "120" give "¥120", and a null part shows
     * up as "null".
     */
    public BorrowDetailMessage(SaleDetail detail) {
        title = detail.product_info.product_title;
        uuid = detail.product_info.product_id;
        image_url = detail.product_info.product_image_url.get(0);
        desc = detail.product_info.product_desc;
        share_url = detail.product_share_url;
        region_id = detail.warehouse_region_id;
        price = detail.product_info.product_price_unit + detail.product_info.product_price;
    }

    /**
     * Takes region_id from the caller instead of the detail, and stores product_price alone with
     * no unit in front.
     */
    public BorrowDetailMessage(BorrowSaleDetail.Data detail, String region_id) {
        title = detail.product_base.product_title;
        uuid = detail.product_base.product_id;
        image_url = detail.product_base.product_image_url.get(0);
        desc = detail.product_base.product_desc;
        share_url = detail.share_url;
        this.region_id = region_id;
        price = detail.product_base.product_price;
    }
}
