/*
 * Holds one demand as the quote screens receive it. It includes publisher identity, two product
 * category levels, location, quote limits and reward, an optional voice recording, and delivery
 * terms. It is the item type of DemandListDetailData.demands and the demand half of
 * MyQueteDetailBean.
 */
package com.norvarel.lansarex.net.bean.quote;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 此文件用于 报价 我的应标 需求详情
 */
public class DemandDetailData implements Serializable{
    /**
     * 用户子账户列表
     */
    public Map<String,String> user_id_list;
    // demand 详情
    /**
     * 需求ID
     */
    public int id;
    /**
     * 需求描述
     */
    public String demand_title;
    /**
     * 需求图片，多个用,分割
     */
    public String demand_image;
    /**
     * 需求标签，多个用,分割
     */
    public String remarks;
    /**
     * Only the second category level has an id; the first level carries just a name and a unit.
     */
    public int level2_id;
    /**
     * 商品名称
     */
    public String level2_product_name;
    /**
     * 商品单位
     */
    public String level2_product_unit;
    /**
     * 大分类名字
     */
    public String level1_product_name;
    /**
     * 大分类单位
     */
    public String level1_product_unit;
    /**
     * 用户ID
     */
    public int user_id;
    /**
     * 用户名字
     */
    public String user_name;
    /**
     * 发布商家id
     */
    public String acc_id;
    /**
     * 发布商家名字
     */
    public String username;
    /**
     * 发布商的头像ID
     */
    public int portrait_id;
    /**
     * 发布商的头像URL
     */
    public String portrait_url;
    /**
     * Held as plain ints next to id; nothing in this class relates demand_id to id.
     */
    public int henghascore;
    public int demand_id;

    /**
     * Coordinates are doubles here, while DemandQuoteDetailData and QuoteDetailData keep lat and
     * lng as floats, so copying them across narrows precision.
     */
    public double lat;
    public double lng;
    /**
     * 地址
     */
    public String position;
    /**
     * 允许报价的数量
     */
    public int quote_len;
    /**
     * 已经报价的数量
     */
    public int quoted_times;
    /**
     * 赏金，此商品可以抢到多少赏金
     */
    public int reward;
    /**
     * 交货期限 (单位:天)
     */
    public int days_gap;
    /**
     * 用户是否愿意采用通过工厂验证的报价。1为愿意，0为不愿意
     */
    public int factory_mark_date;
    /**
     * request_image is a boolean, unlike int 0/1 flags such as factory_mark_date.
     */
    public boolean request_image;
    public List<String> verify_factory_list;
    /**
     * 如果需求是语音，这是语音对应的声音记录url
     */
    public String demand_voice;
    /**
     * 语音时长，秒为单位
     */
    public int voice_time;
    /**
     * 需求数量
     */
    public int prod_num;
    /**
     * 需求单位
     */
    public String demand_unit;
    /**
     * 交货日期
     */
    public int delivery_date;
    /**
     * Kept as the received string; nothing here parses it, while delivery_date above is an int.
     */
    public String create_date;
    /**
     * 赏金
     */
    public float quote_reward;
    /**
     * 报价是否关闭
     */
    public boolean is_close;
    /**
     * 报价是否仍可获得报价赏金
     */
    public boolean enable_quote;
}
