package com.norvarel.lansarex.net.bean.quote;

import com.norvarel.lansarex.ui.base.BaseResponseBean;

/**
 * 此文件用于 报价 需求详情
 */
public class GetDemandListResponseBean extends BaseResponseBean<DemandListDetailData> { }
