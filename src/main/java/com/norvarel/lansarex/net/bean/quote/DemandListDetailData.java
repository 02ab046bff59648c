package com.norvarel.lansarex.net.bean.quote;

import java.io.Serializable;
import java.util.List;

/**
 * 此文件用于 报价 需求详情
 */
public class DemandListDetailData implements Serializable{
    /**
     * 是否还有数据
     */
    public int count;
    /**
     * 数据总数
     */
    public int total;
    /**
     * Stays 0, the int default, when the response omits it.
     */
    public int next_demand_id;
    // demand 详情
    /**
     * 需求详情
     */
    public List <DemandDetailData> demands;
}
