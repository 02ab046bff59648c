/*
 * Response payload holding a single integer flag, exist, that can be serialized.
 */
package com.norvarel.lansarex.net.bean.transaction.operationResponse;

import java.io.Serializable;

public class InspectCheckGoodListData implements Serializable {
    /**
     * 当前订单用户是否已经填写甲检清单
     * 0：没有
     * 1：有
     */
    public int exist;
}
