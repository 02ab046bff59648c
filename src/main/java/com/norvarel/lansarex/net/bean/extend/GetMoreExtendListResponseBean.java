package com.norvarel.lansarex.net.bean.extend;

import com.norvarel.lansarex.ui.base.BaseResponseBean;

/**
 * 获取拓客列表
 */

public class GetMoreExtendListResponseBean extends BaseResponseBean<MoreExtendListInfoData> {
}
