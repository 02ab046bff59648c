package com.norvarel.lansarex.net.bean.issue;

import com.norvarel.lansarex.ui.base.BaseResponseBean;

/**
 * @Description: 查询可报价的特约需求列表
 */
public class GetSpecialDemandResponseBean extends BaseResponseBean<SpecialDemandLabelData> {
}
