/*
 * Serializable published demand as returned: id, title, time, image, category ids and names,
 * remarks, voice length, position, unit, quantity, reward and quote count.
 */
package com.norvarel.lansarex.net.bean.issue;

import java.io.Serializable;

public class IssueDemandResponseData implements Serializable {
    public int id;
    public String demand_title;
    public String create_date;// 提交时间
    public String demand_image; // 文字提交的配图
    public int level1_id;
    public String level1_name; // 大类名称
    public int level2_id;
    public String level2_name; // 小类名称

    public String remarks;  // 备注
    public int voice_time; // 语音时长
    public String position; // 位置

    public String product_unit; // 单位
    public int prod_num; // 产品数量
    /**
     * Reward is a whole int with no unit given.
     */
    public int reward;
    public int quote_len; // 报价数量
}
