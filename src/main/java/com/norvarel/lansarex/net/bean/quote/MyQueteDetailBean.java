package com.norvarel.lansarex.net.bean.quote;

import java.io.Serializable;

/**
 * 此文件用于 报价 我的应标 需求详情
 */
public class MyQueteDetailBean implements Serializable{
    /**
     * 报价详情
     */
    public QuoteDetailData quote;
    /**
     * 需求详情
     */
    public DemandDetailData demand;
}
