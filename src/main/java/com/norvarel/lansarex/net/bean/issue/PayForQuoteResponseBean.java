package com.norvarel.lansarex.net.bean.issue;

import com.norvarel.lansarex.ui.base.BaseResponseBean;

/**
 * @Description: 支付报价
 */
public class PayForQuoteResponseBean extends BaseResponseBean<Object> {
}
