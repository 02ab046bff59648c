package com.norvarel.lansarex.net.bean.quote;

import java.io.Serializable;

/**
 * 询价页面，是否允许显示报价按钮
 */
public class QuoteAvailableCountData implements Serializable {

    /**
     * 用户报价剩余次数
     */
    public int available;
    /**
     * 用户报价tip
     */
    public QuoteTipData tip;

    /**
     * 报价用户tip实体
     */
    public static class QuoteTipData implements Serializable {
        /**
         * 用户报价tip
         */
        public String tip;
        /**
         * 用户报价tip左边按钮
         */
        public String left_button;
        /**
         * 用户报价tip右边按钮
         */
        public String right_button;
    }
}
