/*
 * Binds BaseResponseBean's data type to DemandQuoteListDetailData.
 */
package com.norvarel.lansarex.net.bean.quote;

import com.norvarel.lansarex.ui.base.BaseResponseBean;

public class GetDemandQuoteResponseBean extends BaseResponseBean<DemandQuoteListDetailData> {
    
}
