package com.norvarel.lansarex.net.bean.quote;

import com.norvarel.lansarex.ui.base.BaseResponseBean;

import java.io.Serializable;

/**
 * 此文件用于把 json数据 装入实体类
 */
public class GetQuoteRuleResponseBean extends BaseResponseBean<QuoteRuleDetailData> implements Serializable {

}
