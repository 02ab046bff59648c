package com.norvarel.lansarex.net.bean.quote;

import java.io.Serializable;

/**
 * 此文件用于 报价图片
 */
public class QuoteImageDetailBean implements Serializable {

    /**
     * 图片url地址
     */
    public String image_url;
}
