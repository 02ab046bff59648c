/*
 * Carries the rules for the quote form. Each input (price, pack bulk, weight, minimum order count,
 * expiry days and remark) has a title, bounds and a required flag. It also holds defaults for the
 * image upload section.
 */
package com.norvarel.lansarex.net.bean.quote;

import java.io.Serializable;

/**
 * 此文件用于 把 json数据 装入实体类
 */
public class QuoteRuleDetailData implements Serializable {
    /**
     * 价格标题
     */
    public String price_title;
    /**
     * Unit, lower and upper bound, and required flag for price; the same pattern repeats for each
     * input below.
     */
    public String price_unit;
    public double price_min;
    public double price_max;
    public boolean price_required;
    /**
     * 体积标题
     */
    public String pack_bulk_title;
    public String pack_bulk_unit;
    public double pack_bulk_min;
    public double pack_bulk_max;
    public boolean pack_bulk_required;
    /**
     * 重量标题
     */
    public String weight_title;
    public String weight_unit;
    public double weight_min;
    public double weight_max;
    public boolean weight_required;
    /**
     * 起订量标题
     */
    public String min_book_count_title;
    /**
     * Minimum order count has no unit field and uses int bounds, unlike the double bounds of
     * price, bulk and weight.
     */
    public int min_book_count_min;
    public int min_book_count_max;
    public boolean min_book_count_required;
    /**
     * 报价有效期标题
     */
    public String quote_expire_days_title;
    public String quote_expire_days_unit;
    public int quote_expire_days_min;
    public int quote_expire_days_max;
    public boolean quote_expire_days_required;
    /**
     * 报价备注标题
     */
    public String remark_title;
    /**
     * Remark has a hint string in place of a unit, with int bounds.
     */
    public String remark_hint;
    public int remark_min;
    public int remark_max;
    public boolean remark_required;
    /**
     * 默认上传图片 提示
     */
    public String quote_image_default;
    /**
     * 默认上传图片 标题
     */
    public String quote_image_title;
    /**
     * 默认上传图片 图片数量
     */
    public int quote_image_num;
}
