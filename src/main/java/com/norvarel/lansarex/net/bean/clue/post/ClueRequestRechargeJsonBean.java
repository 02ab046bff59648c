/*
 * Groups three recharge shapes: a fee_id with a payment channel, an out_trade_no alone, and an
 * out_trade_no paired with an untyped payment object.
 */
package com.norvarel.lansarex.net.bean.clue.post;

import java.io.Serializable;

public class ClueRequestRechargeJsonBean implements Serializable {

    public int fee_id;
    public String channel;//支付渠道

    public ClueRequestRechargeJsonBean(int fee_id, String channel) {
        this.fee_id = fee_id;
        this.channel = channel;
    }

    public static class ClueRequestConfirmJsonBean implements Serializable {
        public String out_trade_no;

        public ClueRequestConfirmJsonBean(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }
    }

    public static class ClueRechargeCertificateData implements Serializable{
        public String out_trade_no;
        /**
         * Declared as Object, so its shape is left to whichever code reads it.
         */
        public Object payment;
    }
}
