package com.norvarel.lansarex.net.bean.factory.v2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 工厂图片 各类图片的编辑规则
 */
public class EditImageRuleDetailData implements Serializable {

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

    public ImageRule product_image;//商品图
    public ImageRule factory_front_image;//工厂门头图
    public ImageRule office_image;//办公室图片
    public ImageRule team_image;//团队图片

    /**
     * 对应的规则
     */
    public static class ImageRule implements Serializable {
        /**
         * name is the label shown for the category, for example 商品图片. required is 1 when the
         * category must be filled. In the sample the four limits are 8, 4, 1 and 4.
         */
        public String name;
        /**
         * 图片类型 是否为必填
         */
        public int required;
        /**
         * 图片最大数量
         */
        @SerializedName("max")
        public int max_num;
    }

}
