/*
 * One style filter with a name, whose style_id is a String here rather than an int as in
 * FactoryStyleData.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;

/**
 * 获取品牌体验馆风格详细信息
 */

public class FactoryStyleDetailData implements Serializable {
    public String style_id;
    public String style_name;
}
