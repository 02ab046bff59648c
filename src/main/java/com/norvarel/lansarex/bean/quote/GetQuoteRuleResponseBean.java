/*
 * Binds BaseResponse to QuoteRuleDetailData as its payload type and marks the result Serializable.
 */
package com.norvarel.lansarex.bean.quote;

import com.norvarel.lansarex.base.BaseResponse;

import java.io.Serializable;

public class GetQuoteRuleResponseBean extends BaseResponse<QuoteRuleDetailData>implements Serializable{
}
