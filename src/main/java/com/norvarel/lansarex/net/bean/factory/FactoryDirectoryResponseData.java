/*
 * Page of factory listings with an offset, plus the available style filters.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取返回数据
 */
public class FactoryDirectoryResponseData implements Serializable {
    public ArrayList<FactoryDetailData> list;
    public int data_offset;
    public ArrayList<FactoryStyleDetailData> style_list;
}
