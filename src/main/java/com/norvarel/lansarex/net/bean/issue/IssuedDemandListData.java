/*
 * Serializable count of unquoted demands together with the list of those demands.
 */
package com.norvarel.lansarex.net.bean.issue;

import java.io.Serializable;
import java.util.List;

public class IssuedDemandListData implements Serializable {
    public int num;  // 未报价需求数量
    public List<IssuedDemandDetailData> demand; // 未报价需求
}
