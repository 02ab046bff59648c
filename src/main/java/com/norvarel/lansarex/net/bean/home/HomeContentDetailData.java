/*
 * Groups the parts of the home response: a headline show switch, keyword settings, banner list,
 * category list, headline list and a promotions block.
 */
package com.norvarel.lansarex.net.bean.home;

import com.norvarel.lansarex.net.bean.main.HomeActivityViewData;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 首页接口data数据具体内容
 */
public class HomeContentDetailData implements Serializable {
    public int is_show_news; // 是否显示头条 0:否 1:是

    public KeywordsData keywords;

    public List<BannerDetailData> banner;

    /**
     * Entries are FactoryClassifyDetailData objects, each carrying its own jump settings.
     */
    public List<FactoryClassifyDetailData> factory;

    public List<HeadNewsDetailData> news;
    public HomeActivityViewData promotions_product_list;
}
