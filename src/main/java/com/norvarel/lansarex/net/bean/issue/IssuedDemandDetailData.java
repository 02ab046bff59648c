package com.norvarel.lansarex.net.bean.issue;

import com.norvarel.lansarex.net.bean.user.UserInfoData;

import java.io.Serializable;

/**
 * @Description: 查询供应商已收未报价需求数量信息data数据具体内容
 */
public class IssuedDemandDetailData implements Serializable {
    /**
     * This UserInfoData comes from net.bean.user, not the login package class of the same simple
     * name.
     */
    public UserInfoData user_info; // 用户信息
    public int user_id;
    public int id;
    public String demand_title;
    public String create_date;// 提交时间
    public String demand_image; // 文字提交的配图
    public String level1_name; // 大类名称
    public String level2_name; // 小类名称

    public int factory_mark_date; // 供应商需求标记日期
    public String remarks;  // 备注
    public String demand_voice; // 语音地址
    public int voice_time; // 声音时长
    public String position; // 位置

    public String product_unit; // 单位
    public int prod_num; // 产品数量
    public int reward;
    public int quote_len; // 报价数量
    /**
     * have_quote is an int, while is_full and is_close below are booleans.
     */
    public int have_quote; // 是否已报价
    public boolean is_full; // 是否已满价, true:满价, false:未满价
    public boolean is_close; // 是否已关闭, true:关闭, false:未关闭
    public int delivery_date; // 交货时间
}
