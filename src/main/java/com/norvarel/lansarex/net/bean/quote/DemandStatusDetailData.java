package com.norvarel.lansarex.net.bean.quote;

import java.io.Serializable;

/**
 * 此文件用于声明  查询当前用户是否可以报价还剩下多少次
 */
public class DemandStatusDetailData implements Serializable{
    /**
     * 当前用户当前剩余报价次数
     */
    public int remain_quote_len;
    /**
     * 当前用户当前允许最多报价次数
     */
    public int allow_quote_len;
}
