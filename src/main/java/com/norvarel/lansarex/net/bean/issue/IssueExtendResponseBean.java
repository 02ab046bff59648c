package com.norvarel.lansarex.net.bean.issue;

import com.norvarel.lansarex.ui.base.BaseResponseBean;

/**
 * @Description: 发布推广信息
 */
public class IssueExtendResponseBean extends BaseResponseBean<IssueExtendResponseData> {
}
