/*
 * Holds display details for one account record. total_fee is a double, while the order and voucher
 * times stay as preformatted strings.
 */
package com.norvarel.lansarex.net.bean.transaction;

import java.io.Serializable;

public class AccountRecordDetailData implements Serializable {
    /**
     * order_number_for_display : 1113951
     * total_fee : 326.34
     * product_list : 全钢铝合金拉伸扶手100根(有折扣)和全钢铝合金拉伸扶手121根(有折扣)
     * order_create_time : 2017.03.16 09:00
     * payment_voucher_create_time : 2017.03.16 09:00
     */

    public String order_number_for_display;
    public double total_fee;
    public String product_list;
    public String order_create_time;
    public String payment_voucher_create_time;
    /**
     * Not among the sample keys, and kept as a String.
     */
    public String pay_type;

}
