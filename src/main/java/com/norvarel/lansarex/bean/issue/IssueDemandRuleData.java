/*
 * Serializable payload of GetIssueDemandRuleResponseBean, pairing the demand rule with its list of
 * IssueQuoteAmountData entries.
 */
package com.norvarel.lansarex.bean.issue;

import java.io.Serializable;
import java.util.List;

public class IssueDemandRuleData implements Serializable {

    public DemandRuleDetailData demand_rule;
    public List<IssueQuoteAmountData> bouns;//报价配置列表
}
