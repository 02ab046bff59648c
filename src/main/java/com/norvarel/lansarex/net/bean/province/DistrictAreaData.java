package com.norvarel.lansarex.net.bean.province;

import java.io.Serializable;

/**
 * 此文件用于 地区、区域 json数据实体
 */
public class DistrictAreaData implements Serializable {
    /**
     * 地区id
     */
    public String id;
    /**
     * 地区名字
     */
    public String area_name;
}
