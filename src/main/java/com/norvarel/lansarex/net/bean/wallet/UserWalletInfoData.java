/*
 * A wallet summary with three double balances, an int withdrawal switch and a tip text.
 */
package com.norvarel.lansarex.net.bean.wallet;

import java.io.Serializable;

public class UserWalletInfoData implements Serializable {

    public double balance;
    public double commission;
    public double hhb_balance;
    public int withdrawal_switch;
    public String withdrawal_tip;

}
