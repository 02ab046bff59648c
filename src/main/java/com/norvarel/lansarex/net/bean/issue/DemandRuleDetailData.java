/*
 * Serializable rules for publishing a demand: reward default and bounds, voice and text settings,
 * length and image limits, delivery day range, and one required switch per form field.
 */
package com.norvarel.lansarex.net.bean.issue;

import java.io.Serializable;

/**
 * @Description: 发布需求规则
 */
public class DemandRuleDetailData implements Serializable {
    public String title_content; // 标题内容填写要求
    public String special_text;  // 语音录入示例, 特约需求用到
    // 赏金
    public int item_default; // 赏金默认值
    public int item_max; // 赏金上限
    public int item_min; // 赏金下限
    // 语音
    public int special_voice; // 页面打开是否显示语音
    public int special_text_len; // 语音输入默认设置
    // 图文
    public int title_len; // 文字填写最大字数
    public int image_len; // 图片上传最大张数
    /**
     * Has no comment of its own; it sits with the text and image length settings.
     */
    public int demand_commit_len;
    public String released_demand_text; // 发布需求提示
    public int released_demand_len;
    // 交付时间
    public int delivery_date; // 定制周期默认值
    public int delivery_date_min; // 定制周期最近时间(单位：天)
    public int delivery_date_max; // 定制周期最远时间(单位：天)
    // 必填开关
    public boolean title_required;
    public boolean delivery_date_required;
    public boolean category_required;
    public boolean image_required;
    /**
     * Spelled bouns, the same spelling as the bouns list in IssueDemandRuleData.
     */
    public boolean bouns_required;
    public boolean quote_required;
    public boolean voice_required;
    public boolean prod_required;
    public boolean position_required;
    public boolean special_required;

}
