/*
 * Pairs an offset with a page of WaitingCommentProDetailData entries. The sample list repeats the
 * same order and product ids, so entries cannot be assumed to be unique.
 */
package com.norvarel.lansarex.net.bean.transaction;

import java.io.Serializable;
import java.util.ArrayList;

public class WaitingCommentProListData implements Serializable {
    /**
     * product_list : [{"product_image_url":"http://img.example/xxx.png","product_title":"999999999","order_number":"99999","product_id":"4808"},{"product_image_url":"http://img.example/xxx.png","product_title":"999999999","order_number":"99999","product_id":"4808"}]
     * offset : 300  接口取得的carditem的条目编号
     */
    public int offset;
    public ArrayList<WaitingCommentProDetailData> product_list;


}
