package com.norvarel.lansarex.net.bean.feedback;

import java.io.Serializable;

/**
 *
 *  `image_placeholder`  图片占位： 添加图片
 *
 * `image_required` 是否必填 1
 * `image_max_num`  最大图片数量 9
 */

 /*
    "contact_placeholder": "请务必留下您真实的手机号或微信号，以便我们与您联系",//联系方式占位符
    "contact_max_num": 30,//联系方式最大数量
    "contact_required": 1,//联系方式是否必填

    "content_placeholder": "请详细描述您遇到的问题及想要的是咱们改进的地方",//反馈占位符
    "content_max_num": 180,//反馈最大数量
    "content_required": 1//反馈是否必填
     "content_min": 10//最少的反馈字数

       {
        "image_placeholder": "添加照片",
        "image_max_num": 9,
        "image_required": 1,
        "contact_placeholder": "请务必留下您的真实手机号或微信号，以便我们与您联系",
        "contact_max_num": 30,
        "contact_required": 1,
        "content_placeholder": "请详细描述您遇到的问题及想要建议的地方",
        "content_max_num": 180,
        "content_required": 1,
        "content_min": 10
      }
     */
public class FeedbackRuleData implements Serializable {

    public boolean image_required;
    public int image_max_num;
    public String image_placeholder;

    public String contact_placeholder;
    /**
     * contact_max_num and content_max_num are character limits, 30 and 180 in the sample.
     * image_max_num counts photos, 9 in the sample.
     */
    public int contact_max_num;
    public boolean contact_required;

    public String content_placeholder;
    public int content_max_num;
    /**
     * This is the least number of characters the feedback text must have, 10 in the sample.
     */
    public int content_min;
    public boolean content_required;

}
