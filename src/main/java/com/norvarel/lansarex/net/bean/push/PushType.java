/*
 * Models a push message: a myattach string plus an extra payload with sourcing-order, order-number
 * and web-link fields.
 */
package com.norvarel.lansarex.net.bean.push;

import java.io.Serializable;

/**
 * 归纳极光推送的消息类别
 */
public class PushType implements Serializable {

    public String myattach;
    public PushExtraData extra;

    /**
     * This is a non-static inner class, so each instance keeps a reference to its PushType, and
     * Java serialization writes that outer object along with it.
     */
    public class PushExtraData implements Serializable {
        public int max_count;
        public int user_id;
        public int id;
        public String type;
        public String title;            // 货单名字，有的话就显示
        public String uuid;             // 找货单标准产品ID
        public long create_time;        // 找货单创建时间戳
        public long standing_time;      // 找货单出现停留时间
        public String product_id;       // 找货单关联的商品id
        public String warehouse_region_id;  // 仓库标的市场 id
        public String product_sku_id;   // 找货单对应的商品id
        public String product_image;    // 找货单左侧图片
        public int target;
        public int       identity;
        public String    order_number;
        public String    weburl;				        // 点击这个推送跳转的网页地址

        @Override
        public String toString() {
            // Reports only id and type; for example, id 7 and type "order" give Extra{id=7,
            // type='order'}, and every other field is left out.
            return "Extra{" +
                    "id=" + id +
                    ", type='" + type + '\'' +
                    '}';
        }
    }
}
