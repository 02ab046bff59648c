/*
 * Holds a previously submitted after-sale request. Refund type, cargo state and refund reason each
 * come as an integer id plus a display text, alongside the refund amount, description and image
 * urls.
 */
package com.norvarel.lansarex.net.bean.transaction;

import java.io.Serializable;
import java.util.ArrayList;

public class GetOldCustomerServiceData implements Serializable {
    /**
     * refund_type : 1
     * refund_amount : 12345
     * cargo_state : 12345
     * refund_introduction : 退款描述
     * refund_reason_text : 商品与描述不符
     * cargo_state_text : 已收到货
     * refund_reason_id : 2
     * refund_type_text : 退货退款
     * image_file : ["http://xxxxxxxxxxxxxxxx","http://xxxxxxxxxxxxxxxxx","http://xxxxxxxxxxxxx"]
     */
    public int refund_type;
    public double refund_amount;
    /**
     * This is the integer id only, and cargo_state_text carries its label.
     */
    public int cargo_state;
    public String refund_introduction;
    public String refund_reason_text;
    public String cargo_state_text;
    public int refund_reason_id;
    public String refund_type_text;
    public ArrayList<String> image_file;

}
