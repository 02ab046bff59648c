package com.norvarel.lansarex.net.bean.quote;

import com.norvarel.lansarex.ui.base.BaseResponseBean;

/**
 * 此文件用于发布报价
 */
public class IssueQuoteResponseBean extends BaseResponseBean<Object> { }
