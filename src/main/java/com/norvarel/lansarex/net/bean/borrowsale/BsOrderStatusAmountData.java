/*
 * Pairs a status identifier with a count; the constructor sets both once, from idValue and num.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;

public class BsOrderStatusAmountData implements Serializable {
    public String statusUuid;
    public int amount;

    public BsOrderStatusAmountData(String idValue,int num){
        this.statusUuid = idValue;
        this.amount = num;
    }

}
