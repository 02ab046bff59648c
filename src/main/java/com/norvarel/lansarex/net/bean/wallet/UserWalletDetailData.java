/*
 * One wallet entry: a double amount, with its creation time and type kept as strings.
 */
package com.norvarel.lansarex.net.bean.wallet;

import java.io.Serializable;

public class UserWalletDetailData implements Serializable {

    public double amount;
    public String created;
    public String type;
}
