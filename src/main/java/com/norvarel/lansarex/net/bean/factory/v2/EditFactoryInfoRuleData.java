package com.norvarel.lansarex.net.bean.factory.v2;

import java.io.Serializable;

/**
 data类 【2.0 工厂信息填写 GET】
 */
public class EditFactoryInfoRuleData implements Serializable {


    /**
     * "info": {
     "shop_name": "工厂名称",
     "shop_addr": "工厂地址",
     "shop_descript": "工厂简介",
     "shop_logo": 图片地址,
     "company_name": "工厂营业执照名称",
     "cert_image": [
     图片地址]
     }
     */

    /**
     * info    @ 显示工厂信息
     */
    public FactoryInfoDetailData info;
    /**
     * "rule": {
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
    public EditImageInfoRuleDetailData rule;

    /**
     * "example": {
     "big_factory": 大图地址,
     "small_factory": 小图地址,
     "big_logo": 大图地址,
     "small_logo": 小图地址
     }
     */
    public EditImageInfoExampleData example;


}
