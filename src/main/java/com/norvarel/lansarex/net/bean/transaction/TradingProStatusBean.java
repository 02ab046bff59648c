/*
 * Pairs a status name with an integer id. The two-argument constructor is the only one, so both
 * values must be given.
 */
package com.norvarel.lansarex.net.bean.transaction;

import java.io.Serializable;

public class TradingProStatusBean implements Serializable{
    public TradingProStatusBean(String statusName, int statusId) {
        this.statusName = statusName;
        this.statusId = statusId;
    }

    public String statusName;
    public int statusId;

}
