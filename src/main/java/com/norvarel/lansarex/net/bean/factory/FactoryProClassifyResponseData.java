/*
 * Product categories grouped under section titles, with each group holding its own category list.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取工厂产品分类返回数据
 */
public class FactoryProClassifyResponseData implements Serializable {
    public ArrayList<FactoryProClassifyData> list;

    /**
     * Static nested class, so it can be created without an outer instance.
     */
    public static class FactoryProClassifyData implements Serializable {
        public String title;
        public ArrayList<FactoryProClassifyDetailData> list;
    }
}
