package com.norvarel.lansarex.net.bean.province;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 此文件用于 市、城市 json数据实体
 */
public class ProvinceCityData implements Serializable {
    /**
     * 城市id
     */
    public int id;
    /**
     * 城市名字
     */
    public String city_name;
    /**
     * 地区 列表
     */
    public ArrayList<ProvinceAreaData> area;
}
