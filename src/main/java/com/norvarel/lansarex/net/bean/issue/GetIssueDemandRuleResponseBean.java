package com.norvarel.lansarex.net.bean.issue;

import com.norvarel.lansarex.ui.base.BaseResponseBean;

import java.io.Serializable;

/**
 * @Description: 获取发需求接口
 */
public class GetIssueDemandRuleResponseBean extends BaseResponseBean<IssueDemandRuleData> implements Serializable {
}
