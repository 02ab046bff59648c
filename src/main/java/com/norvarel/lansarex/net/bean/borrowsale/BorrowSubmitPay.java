/*
 * Groups the payment beans for a borrow-sale order. PayUpload, wrapped by PayUploadWrapper, is
 * what the app fills and checks before paying. PaymentDetailWrapper and PaymentDetail describe the
 * payment page, and BorrowSubmitPayConfirm holds third-party payment data. Two result classes
 * report the outcome, and the -1 defaults mark values not yet set.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import com.norvarel.lansarex.net.bean.wallet.PayParameterDetailData;
import com.norvarel.lansarex.utils.ToastUtils;

import java.io.Serializable;
import java.util.List;

public class BorrowSubmitPay implements Serializable {

    public static class BorrowSubmitPayResultV2 implements Serializable {
        public int all_money_payed;
        public int payment_mode;
        public PaymentResultBean payment_result;
        public int payment_status;

        public static class PaymentResultBean implements Serializable {
            public int is_jump_list;
            public List<String> order_tip;
            public PaymentTipBean payment_tip;

            public static class PaymentTipBean implements Serializable {
                public String tip_price;
                public String tip_text;
            }
        }
    }

    public static class BorrowSubmitPayResult implements Serializable {
        /**
         * The -1 defaults let an unfilled result be told apart from a received 0.
         */
        public int payment_status = -1;
        public int payment_mode = -1;
        public int all_money_payed = -1;

        /**
         * Resolves to the top-level BorrowSubmitPay.PaymentResultBean, not the nested one inside
         * BorrowSubmitPayResultV2, which has different fields.
         */
        public PaymentResultBean payment_result;

    }

    //第三方支付确认数据
    public static class BorrowSubmitPayConfirm implements Serializable {
        public String out_trade_no;
        public double payment_price;
        public int payment_type;


        public PayParameterDetailData wxpayment_result;//微信
        public String alipayment_result;//支付宝
    }

    public static class PaymentDetailWrapper {
        public PaymentDetail payment_detail;
    }

    public static class PayUploadWrapper {
        /**
         * Named payment_detail, like the field in PaymentDetailWrapper, though it holds a
         * PayUpload.
         */
        public PayUpload payment_detail;
    }

    public static class PayUpload {
        public String order_number;//订单编码

        public int payment_type = -1;//交易类型
        public int payment_mode = -1;//支付方式
        public double payment_price;//提交金额


        /**
         * Checks payment_type before payment_mode, so only the first missing choice gets a toast.
         * For example, type 1 with mode -1 shows the mode prompt and returns false, and with both
         * set it returns true. payment_price is not checked.
         */
        public boolean check() {
            if (payment_type == -1) {
                ToastUtils.show("必须选择支付方式");
            } else if (payment_mode == -1) {
                ToastUtils.show("必须选择全款支付或者分笔支付");
            } else {
                return true;
            }
            return false;
        }

    }

    public static class PaymentDetail {

        public String order_number;//订单编码
        public int showed_per_payment;
        public String total_price_string;

        public String display_order_number;

        public double payment_price;
        /**
         * Kept both as a number and as a display string.
         */
        public String payment_price_string;

        public String trading_object;
        public String explain;
        public String service;
        public String trading_guarantee;


    }

    public static class PaymentResultBean implements Serializable {

        public String title;
        public String middle_button;
        public String sub_title;
        public int is_jump_list;

        public String order_des;
        public String payment_error;

    }
}
