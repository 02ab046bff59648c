/*
 * Page of factory list items with a paging offset.
 */
package com.norvarel.lansarex.net.bean.factory;

import com.norvarel.lansarex.net.bean.FactoryListItemBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FactoryListData implements Serializable {

    public ArrayList<FactoryListItemBean> factory_list;//list：服务器返回参数封装
    public int offset;

}
