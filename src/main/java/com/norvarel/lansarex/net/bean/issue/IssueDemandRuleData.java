/*
 * Pairs the list of reward tiers with the single rule set used to publish a demand.
 */
package com.norvarel.lansarex.net.bean.issue;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: GetIssueDemandRuleResponseBean对应的数据实体类
 */
public class IssueDemandRuleData implements Serializable {
    public List<IssueQuoteAmountData> bouns;
    public DemandRuleDetailData demand_rule;
}
