package com.norvarel.lansarex.net.bean.province;

import java.io.Serializable;

/**
 * 此文件用于 自动抓取智能地址 json数据实体
 */
public class DistrictAutoExtractData implements Serializable {
    /**
     * 姓名
     */
    public String name;
    /**
     * 电话
     */
    public String contact;
    /**
     * 地址
     */
    public String address;
}
