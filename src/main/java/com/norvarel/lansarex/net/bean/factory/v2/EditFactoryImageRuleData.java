package com.norvarel.lansarex.net.bean.factory.v2;

import java.io.Serializable;

/**
 * 编辑工厂图 规则
 */

public class EditFactoryImageRuleData implements Serializable {

    /**
     * "info": {

     "product_image": [
     {
     "image_id": 'system_id_1',
     "image_default_id": "url_1"
     },
     {
     "image_id": 'system_id_2',
     "image_default_id": "url_2"
     }
     ],
     "factory_front_image": [
     {
     "image_id": 'system_id_1',
     "image_default_id": "url_1"
     },
     {
     "image_id": 'system_id_2',
     "image_default_id": "url_2"
     }
     ],
     "office_image": [
     {
     "image_id": 'system_id_1',
     "image_default_id": "url_1"
     }
     ],
     "team_image": [
     {
     "image_id": 'system_id_1',
     "image_default_id": "url_1"
     },
     {
     "image_id": 'system_id_2',
     "image_default_id": "url_2"
     },
     {
     "image_id": 'system_id_3',
     "image_default_id": "url_3"
     },
     {
     "image_id": 'system_id_4',
     "image_default_id": "url_4"
     }
     ]
     },
     */

    /**
     * info   展示已经存在的信息
     */
    public FactoryImageDetailData info;
    /**
     * {
     "product_image": {
     "name": "商品图片",
     "required": 1,
     "max": 8
     },
     "factory_front_image": {
     "name": "工厂门头照",
     "required": 1,
     "max": 4
     },
     "office_image": {
     "name": "办公场所照",
     "required": 1,
     "max": 1
     },
     "team_image": {
     "name": "团队照片",
     "required": 1,
     "max": 4
     }
     }
     */
    /**
     * 编辑图片的规则
     */
    public EditImageRuleDetailData rule;

    /**
     * 图片示例
     *
     * "example": {
     "big_logo": 大图地址,
     "small_logo": 小图地址,

     "big_factory": 大图地址,
     "small_factory": 小图地址

     }
     */
    public EditImageInfoExampleData example;

}
