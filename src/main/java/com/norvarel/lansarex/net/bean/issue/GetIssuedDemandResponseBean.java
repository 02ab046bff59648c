package com.norvarel.lansarex.net.bean.issue;

import com.norvarel.lansarex.ui.base.BaseResponseBean;

/**
 * @Description: 查询供应商已收未报价需求数量信息
 */
public class GetIssuedDemandResponseBean extends BaseResponseBean<IssuedDemandListData> {
}
