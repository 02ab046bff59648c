package com.norvarel.lansarex.net.bean.issue;

import com.norvarel.lansarex.ui.base.BaseResponseBean;

import java.io.Serializable;

/**
 * @Description: 获取发布推广规则
 */
public class GetIssueExtendRuleResponseBean extends BaseResponseBean<IssueExtendRuleData> implements Serializable {
}
