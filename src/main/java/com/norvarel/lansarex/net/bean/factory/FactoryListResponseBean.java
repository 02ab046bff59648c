/*
 * Holds only a list of FactoryDetailBean titles.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;
import java.util.List;

public class FactoryListResponseBean implements Serializable {
    public List<FactoryDetailBean> factoryList;
}
