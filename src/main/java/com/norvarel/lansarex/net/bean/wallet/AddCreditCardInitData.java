/*
 * Holds the data for setting up a withdrawal: an int authentication flag, the bound card, the
 * available balance, the fee rate, the minimum amount and two display texts.
 */
package com.norvarel.lansarex.net.bean.wallet;

import java.io.Serializable;

public class AddCreditCardInitData implements Serializable{

    public int is_authenticated;
    public CreditCardDetailData bankcard_info;
    public double available_withdrawal_balance;
    public double fee_rate;
    public double min_withdrawal_amount;
    public String fee_des;
    public String withdrawal_tip;
}
