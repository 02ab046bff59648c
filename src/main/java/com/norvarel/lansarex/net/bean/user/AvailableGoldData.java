/*
 * Response payload holding the user's available balance as a double.
 */
package com.norvarel.lansarex.net.bean.user;

import java.io.Serializable;

public class AvailableGoldData implements Serializable {
    /**
     * 用户可用横哈币数量
     */
    public double effective_hhb_balance;
}
