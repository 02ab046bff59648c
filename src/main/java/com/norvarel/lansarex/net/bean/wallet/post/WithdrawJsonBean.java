/*
 * A request body for a withdrawal, built either from the amount alone or from the amount plus five
 * string details.
 */
package com.norvarel.lansarex.net.bean.wallet.post;

public class WithdrawJsonBean {

    public double amount;
    public String phone_number;
    public String transaction_account;
    public String transaction_channel;
    public String verify_code;
    public String withdrawal_source;

    /**
     * Sets only amount; phone_number, transaction_account, transaction_channel, verify_code and
     * withdrawal_source all stay null.
     */
    public WithdrawJsonBean(double amount) {
        this.amount = amount;
    }

    /**
     * The parameter order matches the field order. All five trailing parameters are Strings, so
     * the compiler cannot catch swapped arguments.
     */
    public WithdrawJsonBean(double amount, String phone_number, String transaction_account, String transaction_channel, String verify_code, String withdrawal_source) {
        this.amount = amount;
        this.phone_number = phone_number;
        this.transaction_account = transaction_account;
        this.transaction_channel = transaction_channel;
        this.verify_code = verify_code;
        this.withdrawal_source = withdrawal_source;
    }
}
