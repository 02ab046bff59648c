/*
 * Serializable detail of one demand: its content, the poster's identity and portrait, location,
 * quantities, category names and units, and the enable_quote and is_close flags.
 */
package com.norvarel.lansarex.bean.quote;

import java.io.Serializable;
import java.util.List;

public class DemandDetailData implements Serializable {

    public String demand_title;
    public String demand_unit;
    public String remarks;
    public String demand_voice;
    public String demand_image;
    public String username;
    public int portrait_id;
    public String portrait_url;
    public int henghascore;//用户恒信
    public int factory_mark_date;//用户收藏
    public String user_name;//发单人姓名

    public int reward;//用户赏金

    public int voice_time;//语音录音时长
    /**
     * lat and lng are double here but float in QuoteDetailData, so copying values from here to
     * there loses precision.
     */
    public double lat;//单据纬度
    public double lng;//单据经度
    public int quote_len;
    public int days_gap;
    public int prod_num;
    public int user_id;
    public String acc_id;
    public String create_date;
    public int id;
    /**
     * Both id and demand_id are present, and nothing in this class links one to the other.
     */
    public int demand_id;
    public String level2_product_unit;
    public String level1_product_unit;
    public String position;//收货地址
    public int delivery_date;//交货时间
    public String level1_product_name;//产品目录
    public int quoted_times;//报价次数
    public float quote_reward;//报价扣款数目
    public String level2_product_name;//产品型号
    public List<String> verify_factory_list;//该用户的公司工厂列表

    public boolean enable_quote;//是否允许用户进行报价
    public boolean is_close;//该单据是否已关闭
}
