/*
 * One product category entry with a name, an image, and its list of parameter entries.
 */
package com.norvarel.lansarex.net.bean.factory;

import com.norvarel.lansarex.net.bean.home.ApiGetParamsDetailData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取工厂产品分类详细信息
 */

public class FactoryProClassifyDetailData implements Serializable {
    public String name;
    public String image;
    public ArrayList<ApiGetParamsDetailData> params;
}
