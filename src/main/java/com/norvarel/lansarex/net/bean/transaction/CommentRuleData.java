/*
 * Supplies the rules for writing a comment: limits on image count and remark length, the vendor
 * star count, selectable workmanship and material tag options, and the products being rated.
 */
package com.norvarel.lansarex.net.bean.transaction;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentRuleData implements Serializable {
    /**
     * workmanship : [{"tag_text":"专柜货","tag_id":1},{"tag_text":"齐全","tag_id":2}]
     * order_number_for_display : 1114144
     * materials : [{"tag_text":"很好","tag_id":1},{"tag_text":"名副其实","tag_id":1}]
     * product_list : [{"product_title":"999999999","product_fee":34.5,"amount":400,"product_image_url":"http://img.example/xxx.png"},{...}]
     * image_max_number : 6
     * remark_max_number : 1000
     */

    public String order_number_for_display;
    public int image_max_number;  //允许上传的评价图片数
    public int remark_max_number;  //评论文本备注的最大长度
    public int vendor_hit_star;  //评价商家星数
    /**
     * Both tag lists reuse CommentOptionDetailData, whose isSelected flag records a selection. In
     * the sample, two materials entries share tag_id 1, so tag_id alone may not tell entries
     * apart.
     */
    public ArrayList<CommentOptionDetailData> workmanship;
    public ArrayList<CommentOptionDetailData> materials;

    public ArrayList<OrderProductsDetailData> product_list;
}
