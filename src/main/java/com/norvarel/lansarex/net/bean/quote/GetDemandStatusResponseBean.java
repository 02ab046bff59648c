package com.norvarel.lansarex.net.bean.quote;

import com.norvarel.lansarex.ui.base.BaseResponseBean;

/**
 * 此文件用于声明  查询当前用户是否可以报价还剩下多少次
 */
public class GetDemandStatusResponseBean extends BaseResponseBean<DemandStatusDetailData> { }
