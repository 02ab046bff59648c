/*
 * Supplies the options and limits for filing an after-sale request: a refund amount and its label,
 * a rule id, and service types, cargo states and refund reasons as id-text pairs. It also gives
 * the maximum description length, the upload image count and an image hint. Each option list holds
 * inner class instances whose id identifies the chosen entry.
 */
package com.norvarel.lansarex.net.bean.transaction;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomerServiceRuleData implements Serializable {
    /**
     * refund_introduction : 退款描述
     * refund_amount : 222222
     * price_title : 退款金额
     * rule_id : 12345
     * is_hidden : 19
     * after_sale_server : [{"is_hidden":1,"refund_reason":"退/换货","id":1},{"is_hidden":2,"refund_reason":"只退款","id":2}]
     * max_refund_introduction_length : 1000
     * upload_image_count : 555
     * cargo_state_list : [{"cargo_state":"未收到货","id":1},{"cargo_state":"已收到货","id":2}]
     * refund_reason_list : [{"refund_reason":"商品少件/漏发","id":1},{"refund_reason":"商品与描述不符","id":2},...]
     */
    public String refund_introduction;
    public double refund_amount;
    public String price_title;
    public int rule_id;
    /**
     * Has no annotation, so it is matched by its own name. The same key name also fills each
     * option's is_hiddened.
     */
    public int is_hidden;
    public ArrayList<AfterSaleServerOption> after_sale_server;
    public int max_refund_introduction_length;
    public int upload_image_count;
    public ArrayList<CargoStateOption> cargo_state_list;
    public ArrayList<RefundReasonOption> refund_reason_list;

    public String upload_image_hint;  //客服上传描述图片的提示


    public class AfterSaleServerOption {
        /**
         * is_hidden : 1
         * refund_reason : 退/换货
         * id : 1
         */
        @SerializedName("is_hidden")
        public int is_hiddened;
        public String refund_reason;
        public int id;
    }

    /**
     * CargoStateOption and RefundReasonOption are non-static, so each instance is tied to an
     * enclosing CustomerServiceRuleData.
     */
    public class CargoStateOption {
        /**
         * cargo_state : 未收到货
         * id : 1
         */
        public String cargo_state;
        public int id;
    }

    public class RefundReasonOption {
        /**
         * refund_reason : 商品少件/漏发
         * id : 1
         */
        public String refund_reason;
        public int id;
    }
}
