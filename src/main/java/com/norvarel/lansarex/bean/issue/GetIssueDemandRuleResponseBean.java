/*
 * Binds BaseResponse to IssueDemandRuleData as its payload type and marks the result Serializable.
 */
package com.norvarel.lansarex.bean.issue;

import com.norvarel.lansarex.base.BaseResponse;

import java.io.Serializable;

public class GetIssueDemandRuleResponseBean extends BaseResponse<IssueDemandRuleData> implements Serializable {
}
