package com.norvarel.lansarex.net.bean.province;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 此文件用于 省份 json数据实体
 */
public class DistrictProvData implements Serializable {
    /**
     * 地区id
     */
    public String id;
    /**
     * 省级名称列表名字
     */
    public String prov_name;
    /**
     * 市级名称列表
     */
    public ArrayList<DistrictCityData> city;
}
