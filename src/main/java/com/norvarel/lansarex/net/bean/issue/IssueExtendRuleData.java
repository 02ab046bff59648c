/*
 * Serializable rules for publishing a promotion: title and body limits and placeholders, required
 * switches, image limit, price, tag list, watermark flag and remaining free uses this month.
 */
package com.norvarel.lansarex.net.bean.issue;

import com.norvarel.lansarex.net.bean.extend.ExtendTagsDetailData;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 获取发布推广规则
 */
public class IssueExtendRuleData implements Serializable {
    public int title_max_num; // 标题最长字数
    public String title_placeholder; // 标题提示信息
    public String content_placeholder; // 提示信息
    public boolean title_required;
    public boolean content_required;
    public boolean image_required;
    public boolean style_required;
    public boolean category_required;
    public boolean tag_required;
    public boolean position_required;
    public boolean price_required;
    /**
     * image_max_num and content_max_num cap the image count and body length, next to title_max_num
     * for the title.
     */
    public int image_max_num;
    public int content_max_num;
    /**
     * verify_factory, price_value and is_watermark are ints, unlike the boolean required switches
     * above.
     */
    public int verify_factory;
    public int price_value;
    public List<ExtendTagsDetailData> post_tag_list;
    public int is_watermark; // 是否加水印功能
    public int last_free_chance; // 本月还剩余
}
