package com.norvarel.lansarex.net.bean.borrow_v2;

import java.io.Serializable;

/**
 * All five fields are strings, including the ids and the order number.
 */
public class TagBean implements Serializable {

    /**
     * region_id : 仓库区id
     * product_id : 商品id
     * order_number : 订单编号
     * tracking_url : 物流信息url
     * tag : 标签
     */

    public String region_id;
    public String product_id;
    public String order_number;
    public String tracking_url;
    public String tag;
}
