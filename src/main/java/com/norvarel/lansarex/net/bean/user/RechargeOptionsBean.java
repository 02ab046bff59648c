/*
 * Pairs an integer amount with a selection flag; both are public, so isChecked can change after
 * construction.
 */
package com.norvarel.lansarex.net.bean.user;

import java.io.Serializable;

public class RechargeOptionsBean implements Serializable {

    public boolean isChecked;

    public int spend;

    public RechargeOptionsBean(boolean isChecked, int spend) {
        this.isChecked = isChecked;

        this.spend = spend;
    }

}
