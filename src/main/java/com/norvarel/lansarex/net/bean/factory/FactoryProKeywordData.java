/*
 * Page of keywords with an offset and a list of keyword entries.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取热门关键词
 */

public class FactoryProKeywordData implements Serializable {
    public int data_offset;
    public ArrayList<ProKeywordDetailData> list;

    public static class ProKeywordDetailData implements Serializable {
        public String keyword_name;

        /**
         * Only the keyword name is set here.
         */
        public ProKeywordDetailData(String name) {
            this.keyword_name = name;
        }
    }
}
