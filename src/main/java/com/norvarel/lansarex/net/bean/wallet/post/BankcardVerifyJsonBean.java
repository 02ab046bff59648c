/*
 * A request body that holds a bank card id, a phone number and a verification code, all set by the
 * constructor. Unlike the response beans, it is not Serializable.
 */
package com.norvarel.lansarex.net.bean.wallet.post;

public class BankcardVerifyJsonBean {

    public String bankcard_id;
    public String phone_number;
    public String verify_code;

    public BankcardVerifyJsonBean(String bankcard_id, String phone_number, String verify_code) {
        this.bankcard_id = bankcard_id;
        this.phone_number = phone_number;
        this.verify_code = verify_code;
    }
}
