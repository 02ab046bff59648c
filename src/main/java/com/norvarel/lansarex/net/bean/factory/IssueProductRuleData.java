/*
 * Rules and current values for publishing a product, covering salespeople, address, sort order,
 * form rules, existing product info, inventory and tags.
 */
package com.norvarel.lansarex.net.bean.factory;

import com.norvarel.lansarex.net.bean.extend.ExtendTagsDetailData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取发布产品规则返回的数据
 */

public class IssueProductRuleData implements Serializable {
    public ArrayList<FactorySalesmanDetailData> factory_salesman;
    public String factory_address;
    public int sort_id;
    public IssueProductRuleDetailData product_rule;
    public IssuedProductInfoData product_info;
    public int product_inventory;
    public List<ExtendTagsDetailData> tag_info;

}
