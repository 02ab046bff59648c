/*
 * Serializable shapes for a payment flow: an init result that wraps a payment detail, an upload of
 * out_trade_no and payment_type, a confirm result whose wxpayment_result is a
 * PayParameterDetailData while alipayment_result is a plain String, and a success result with a
 * status and a title. SendPay itself only groups these types.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import com.norvarel.lansarex.net.bean.wallet.PayParameterDetailData;

import java.io.Serializable;

public class SendPay implements Serializable {
    public static class PayInitResultBean implements Serializable {
        public BorrowSubmitPay.PaymentDetail payment_detail;
    }

    public static class PayIfSuccessUpload implements Serializable {
        public String out_trade_no;
        public int payment_type;
    }
    public static class PayConfirmResult implements Serializable {
        public int payment_type;
        public PayParameterDetailData wxpayment_result;
        public String alipayment_result;
        public String out_trade_no;
    }

    public static class PaySuccessResult implements Serializable {
        public int payment_status;
        public PaymentResultBean payment_result;

        public static class PaymentResultBean implements Serializable {
            public String payment_title;
        }
    }
}
