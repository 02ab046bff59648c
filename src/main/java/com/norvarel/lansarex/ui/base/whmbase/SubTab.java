package com.norvarel.lansarex.ui.base.whmbase;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 表示一个tab需要提供的参数,其定义如下
 * <ul>
 *  <li>获取URL</li>
 *  <li>获取数据类型</li>
 * </ul>
 */
public interface SubTab<V, T> extends Serializable {

    /**
     * 获取该Tab的编号
     */
    int getTabId();

    /**
     * 获取URL
     */
    String getUrl();

    /**
     * 获取数据类型
     */
    Type getDataType();

    /**
     * 解析数据类型
     */
    <T> List parseData(V data);

}
