/*
 * Display names, required flags, upload limits and default texts for each field of the factory
 * info form, including brand, address, description, logo and certificate. Required flags and
 * maxima are ints, while names and defaults are strings.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;

/**
 * 新增编辑工厂-规则信息
 */

public class EditImageInfoRuleDetailData implements Serializable{
    public String factory_address_name;
    public String factory_brand_name;
    public String factory_name;//	工厂信息
    public String factory_style_name;//	风格名称
    public String factory_desc_name;//	工厂简介名称
    public String factory_logo_name;
    public String factory_cert_name; //品牌授权书


    public int factory_brand_required;//是否必填	1:必填,0:不是必填
    /**
     * Each field that follows reuses the int required and max pattern of the brand fields above.
     */
    public int factory_address_required;
    public int factory_desc_required;
    public int factory_logo_required;
    public int factory_cert_required;
    public int factory_brand_max;//最大上传张数	Int
    public int factory_address_max;
    public int factory_desc_max;
    public int factory_logo_max;
    public int factory_cert_max;


    /**
     * Default texts exist only for brand, address and description. Logo and certificate have none.
     */
    public String factory_brand_default;
    public String factory_address_default;
    public String factory_desc_default;



}
