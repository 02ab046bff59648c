/*
 * Holds the data for one floating message about a sourcing order: product identity, image and
 * title, creation time, how long it stays and how many times it may appear. Its only constructor
 * takes all nine values and sets every field.
 */
package com.norvarel.lansarex.net.bean.message;

import java.io.Serializable;

/**
 * 此文件用于悬浮窗消息显示数据
 */
public class FloatMessageData implements Serializable {

    /**
     * 价格标的市场（id）
     */
    public String warehouse_region_id;

    /**
     * 当前的找货单自己关联的商品id
     */
    public String product_id;

    /**
     * 发布时间时间戳
     */
    public long create_time;

    /**
     * 产品名称
     */
    public String title;

    /**
     * 标准产品名 的 uuid
     */
    public String uuid;

    /**
     * 货单相关的具体商品ID
     */
    public String product_sku_id;

    /**
     * 产品图片
     */
    public String product_image;

    /**
     * 最大出现次数
     */
    public int max_count;

    /**
     * 停留时间
     */
    public long standing_time;

    /**
     * Parameter order differs from field order, and several String parameters sit side by side, so
     * swapped arguments still compile. PushType.PushExtraData carries the same nine values under
     * the same names.
     */
    public FloatMessageData(long create_time, int max_count, String product_image,
                            String product_sku_id,
                            long standing_time, String title, String uuid,
                            String warehouse_region_id, String product_id) {
        this.create_time = create_time;
        this.max_count = max_count;
        this.product_image = product_image;
        this.product_sku_id = product_sku_id;
        this.standing_time = standing_time;
        this.title = title;
        this.uuid = uuid;
        this.warehouse_region_id = warehouse_region_id;
        this.product_id = product_id;
    }
}
