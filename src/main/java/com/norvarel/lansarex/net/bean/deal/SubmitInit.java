/*
 * Holds the data for starting an order submission, reusing OrderDetail's VendorInfo,
 * ProductListItem and DeliveryAddress. TicketRule describes one voucher and is shared with the
 * available and unavailable lists of UsableTicket.
 */
package com.norvarel.lansarex.net.bean.deal;

import java.io.Serializable;
import java.util.List;

public class SubmitInit implements Serializable {

    public String qiniu_picture_base_url;

    public OrderDetail.VendorInfo vendor_info;
    public List<OrderDetail.ProductListItem> factory_product_list;

    public OrderDetail.DeliveryAddress delivery_address; // 收货地址默认显示
    public int has_default_address; // 是否已有默认收货地址

    /**
     * An int, like CalculateResult.delivery_date.
     */
    public int max_delivery_date;
    public int is_authenticated; // 实名认证

    public static class TicketRule implements Serializable{
        public int id;
        public String voucher_title;
        public String voucher_subtitle;
        public long not_valid_after;
        public List<String> voucher_image_url;
        public double effective_amount;
        public double discount_percent;
        public double discount_amount;
        public String discount_unit;
    }
}
