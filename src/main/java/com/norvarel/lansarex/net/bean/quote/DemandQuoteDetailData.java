/*
 * Describes one quote made against a demand: the quoting account and user profile, offered price,
 * weight, bulk and minimum order count, where the quote was made and how many days it stays valid.
 * dmd_id points back to the demand it answers.
 */
package com.norvarel.lansarex.net.bean.quote;

import com.norvarel.lansarex.net.bean.user.IMAccountInfo;
import com.norvarel.lansarex.net.bean.user.UserInfoData;

import java.io.Serializable;

/**
 * Lists of these sit in DemandQuoteListDetailData.quote_list next to the demand they answer.
 */
public class DemandQuoteDetailData implements Serializable {
    // 报价者账户信息
    public IMAccountInfo user_acc_info;
    /**
     * 报价者信息
     */
    public UserInfoData user_info;
    /**
     * 报价拿到
     */
    public boolean got_bounty;

    /**
     * 此报价ID，接受报价时使用
     */
    public int id;
    /**
     * 需求ID
     */
    public int dmd_id;
    /**
     * 报价价格
     */
    public double price;
    /**
     * 总重量
     */
    public double weight;
    /**
     * 总体积
     */
    public double pack_bulk;
    /**
     * 起订量
     */
    public int min_book_count;
    /**
     * 报价省份
     */
    public String position;
    /**
     * GPS位置纬度
     */
    public float lat;
    /**
     * GPS位置经度
     */
    public float lng;

    /**
     * 报价详情
     */
    public String remark;
    /**
     * 报价有效日期(天)
     */
    public int quote_expire_days;
    /**
     * 报价日期
     */
    public String create_date;
    /**
     * 该报价对应的用户是否可见工厂认证标签
     * 1 - 可见,
     * 0 - 不可见
     */
    public int factory_mark_date;
}
