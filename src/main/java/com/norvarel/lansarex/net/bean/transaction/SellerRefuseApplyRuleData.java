/*
 * Supplies what a seller needs to reject an after-sale request: preset reject reasons as id-text
 * pairs, a rule id, a description length limit, an image count and a hint, which the sample shows
 * as null.
 */
package com.norvarel.lansarex.net.bean.transaction;

import java.io.Serializable;
import java.util.ArrayList;

public class SellerRefuseApplyRuleData implements Serializable {
    /**
     * reject_introduction : qeqwe
     * reject_reason_list : [{"id":12345,"reject_reason":"退款描述red"},{"id":22222,"reject_reason":"退款描述yellow"},{"id":55,"reject_reason":"退款描述hahaha"}]
     * rule_id : 11
     * max_reject_introduction_length : 1000
     * upload_image_count : 5
     * upload_image_hint : null
     */
    public String reject_introduction;
    public int rule_id;
    public int max_reject_introduction_length;
    public int upload_image_count;
    public String upload_image_hint;
    public ArrayList<RejectReasonOption> reject_reason_list;


    /**
     * A non-static inner class, so each reason is tied to an enclosing SellerRefuseApplyRuleData.
     */
    public class RejectReasonOption implements Serializable {
        /**
         * reject_reason : 落款位置不完整
         * id : 1
         */

        public String reject_reason;
        public int id;
    }
}
