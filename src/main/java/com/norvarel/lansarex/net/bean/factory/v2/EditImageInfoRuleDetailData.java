package com.norvarel.lansarex.net.bean.factory.v2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *
 * {
 "shop_logo_max": 1,
 "shop_name_name": "工厂名称",
 "shop_name_max": 30,
 "shop_name_default": "填写工厂名称",
 "shop_name_required": 1,
 "shop_addr_max": 1,
 "shop_addr_name": "所在区域",
 "shop_addr_required": 1,
 "shop_descript_name": "工厂简介",
 "shop_descript_max": 200,
 "shop_descript_default": "填写工厂简介",
 "shop_descript_required": 1,
 "company_name": "工厂营业执照名称",
 "cert_image": 1,
 "cert_image_max": 1
 }
 */
public class EditImageInfoRuleDetailData implements Serializable {

    /**
     *  工厂LOGO 是否必填 最大数量
     */
    public int shop_logo_max;
    /**
     * The *_required flags are ints, where 1 means required, matching the sample.
     */
    public int shop_logo_required;
    /**
     * 工厂名称
     */
    @SerializedName("shop_name_name")
    public String shop_name;
    /**
     * 工厂名称默认值（默认提示）
     */
    public String shop_name_default;
    /**
     * shop_name_max and shop_descript_max are length limits (30 and 200 in the sample).
     * shop_addr_max and shop_logo_max count items, 1 each.
     */
    public int shop_name_max;
    public int shop_name_required;

    /**
     * 所在区域（店铺地址）  最大数量
     */
    public int shop_addr_max;
    public String shop_addr_name;
    public int shop_addr_required;

    /**
     * 工厂简介
     */
    @SerializedName("shop_descript_name")
    public String shop_descript;
    public String shop_descript_default;
    public int shop_descript_max;
    public int shop_descript_required;

    /**
     * 公司名称（营业执照名称）是否必填
     */
    public String company_name;

    /**
     * 营业执照   是否必填 最大数量
     */
    public String style_name;
    /**
     * cert_image_max caps the number of licence images, 1 in the sample.
     */
    public int cert_image_max;
    public String cert_image;
    public int cert_image_required;

}
