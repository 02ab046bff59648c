package com.norvarel.lansarex.net.bean.quote;

import java.io.Serializable;

/**
 * 报价详情
 */
public class QuoteDetailData implements Serializable{
    /**
     * 报价ID
     */
    public int id;
    /**
     * 悬赏标题
     */
    public String demand_title;
    /**
     * 悬赏数量
     */
    public String demand_unit;
    /**
     * 悬赏图片
     */
    public String demand_image;
    /**
     * 重量
     */
    public float weight;
    /**
     * 体积
     */
    public float pack_bulk;
    /**
     * 最小起订量
     */
    public int min_book_count;
    /**
     * 价格
     */
    public float price;
    /**
     * 报价备注
     */
    public String remark;
    /**
     * 报价有效期
     */
    public int quote_expire_days;
    /**
     * 悬赏单位名字
     */
    public String quote_company;
    /**
     * 报价地址
     */
    public String position;
    /**
     * 经度
     */
    public float lng;
    /**
     * 纬度
     */
    public float lat;
    /**
     * 悬赏ID
     */
    public int dmd_id;
    /**
     * 悬赏报价人
     */
    public int user_id;
    /**
     * 是否领取赏金
     */
    public boolean got_bounty;
    /**
     * 赏金发放日期
     */
    public String bounty_date;
    /**
     * 发布日期
     */
    public String create_date;
}
