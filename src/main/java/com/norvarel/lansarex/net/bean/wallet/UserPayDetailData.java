/*
 * Holds what a payment needs: two int flags and a double current price. It also has strings for
 * safeguard, brand, displayed order number and an offline tip, plus the receiving account's
 * contact, name, number and bank.
 */
package com.norvarel.lansarex.net.bean.wallet;

import java.io.Serializable;

public class UserPayDetailData implements Serializable {

    public int be_able_to_pay;
    public int earnest_and_residual;
    public double current_price;
    public String trading_safeguard;
    public String factory_brand;
    public String order_number_for_display;
    public String offline_tip;
    public String contact;
    public String account_name;
    public String account_number;
    public String opening_bank;
}
