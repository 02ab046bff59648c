/*
 * Describes one advertisement entry, the item type of SettingParamsData.ad_list. It holds the
 * owning factory, the image and jump link, the target product, and the image, text and web address
 * used when the ad is shared.
 */
package com.norvarel.lansarex.net.bean.main;

import java.io.Serializable;

/**
 * 请求启动图  －  广告弹窗信息
 */

public class AdvertisementDetailData implements Serializable {
    /**
     * 工厂id
     */
    public int factory_id;
    /**
     * 是否是认证工厂
     */
    public int factory_isVip;
    /**
     * 工厂名称
     */
    public String factory_name;
    /**
     * Kept separate from factory_id and target_id; nothing in this class links the three.
     */
    public int id;
    /**
     * 跳转页面的链接
     */
    public String jump_url;
    /**
     * 广告类型
     */
    public int advertis_type;
    public String pic_url;
    /**
     * 商品id
     */
    public int target_id;
    /**
     * 分享朋友圈的图片
     */
    public String post_view_image;
    /**
     * 分享朋友圈的文字描述
     */
    public String post_view_text;
    /**
     * 分享出去得到的网页地址
     */
    public String post_view_weburl;
}
