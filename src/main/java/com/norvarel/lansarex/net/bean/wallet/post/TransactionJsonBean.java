/*
 * A request body for a transaction, built either from an amount or from an out_trade_no, each
 * paired with a channel.
 */
package com.norvarel.lansarex.net.bean.wallet.post;

public class TransactionJsonBean {

    public double amount;
    public String transaction_channel;
    public String out_trade_no;

    /**
     * This is the amount form, and out_trade_no stays null.
     */
    public TransactionJsonBean(double amount, String transaction_channel) {
        this.amount = amount;
        this.transaction_channel = transaction_channel;
    }

    /**
     * This is the trade-number form, and amount stays at 0.0. A double argument picks the other
     * constructor, so overloads resolve by the first argument's type.
     */
    public TransactionJsonBean(String out_trade_no, String transaction_channel) {
        this.out_trade_no = out_trade_no;
        this.transaction_channel = transaction_channel;
    }
}
