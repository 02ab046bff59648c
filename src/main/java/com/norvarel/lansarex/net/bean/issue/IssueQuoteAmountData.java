/*
 * Serializable reward tier from the demand rules: start value, step, maximum, length, and an
 * isChecked selection flag.
 */
package com.norvarel.lansarex.net.bean.issue;

import java.io.Serializable;

/**
 * @Description: GetIssueDemandRuleResponseBean数据实体类中赏金具体数据
 */
public class IssueQuoteAmountData implements Serializable {
    public int bouns_start; // 报价起始赏金
    public int bouns_step; // 报价步长
    public int bouns_max; // 报价最大步长
    public int bouns_len;
    public boolean isChecked;
}
