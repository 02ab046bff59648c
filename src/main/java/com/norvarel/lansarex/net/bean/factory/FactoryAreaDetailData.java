/*
 * Serializable province and city pair, with a count for the city.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;

/**
 * 获取品牌体验馆地区详细信息
 */

public class FactoryAreaDetailData implements Serializable {

    public String factory_province;
    public String factory_city;
    public int sum_factory_city;

    /**
     * Assigns all three fields directly, in declaration order.
     */
    public FactoryAreaDetailData(String factory_province, String factory_city, int sum_factory_city) {
        this.factory_province = factory_province;
        this.factory_city = factory_city;
        this.sum_factory_city = sum_factory_city;
    }
}
