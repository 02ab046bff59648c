/*
 * Pairs the quotes received for a demand with that demand's own details, held as an
 * IssuedDemandDetailData.
 */
package com.norvarel.lansarex.net.bean.quote;

import com.norvarel.lansarex.net.bean.issue.IssuedDemandDetailData;

import java.io.Serializable;
import java.util.List;

public class DemandQuoteListDetailData implements Serializable {
    /**
     * 需求报价详情
     */
    public List<DemandQuoteDetailData> quote_list;
    /**
     * 发布需求的用户
     */
    public IssuedDemandDetailData demand_info;
}
