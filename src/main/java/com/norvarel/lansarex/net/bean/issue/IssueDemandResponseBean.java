package com.norvarel.lansarex.net.bean.issue;

import com.norvarel.lansarex.ui.base.BaseResponseBean;

/**
 * @Description: 发布需求接口
 */
public class IssueDemandResponseBean extends BaseResponseBean<IssueDemandResponseData> {
}
