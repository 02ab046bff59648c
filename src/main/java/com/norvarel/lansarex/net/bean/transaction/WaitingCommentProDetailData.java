/*
 * Describes one product waiting for a comment. Image, title, order number, product id and model
 * are all strings, and comment_state is an int.
 */
package com.norvarel.lansarex.net.bean.transaction;

import java.io.Serializable;

public class WaitingCommentProDetailData implements Serializable {
    /**
     * product_image_url : http://img.example/xxx.png
     * product_title : 商品标题
     * order_number : 99999
     * product_id : 33
     */
    public String product_image_url;
    public String product_title;
    public String order_number;
    public String product_id;
    public String product_model;
    public int comment_state; //(0,"尚未通过初审"),(1,"已经通过初审并且尚未通过专家评审"),(2,"已经通过初审和专家评审,尚未开始评价"), (3,"差评审核中"),(4,"差评审核失败"),(5,"差评审核成功"),(6,"评价成功，且无差评"),
}
