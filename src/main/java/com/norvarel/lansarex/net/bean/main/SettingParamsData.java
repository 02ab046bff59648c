/*
 * Holds the app-wide configuration that GetSettingParamsResponseBean carries as its data. It
 * covers upgrade details for a newer Android build, the service contact, activity dialog settings,
 * the advertisement list, a global notice window, and switches for the wallet and drop shipping.
 * Flags are not one type: most are 0/1 ints, invite_no_system_active is a boolean and action is a
 * string.
 */
package com.norvarel.lansarex.net.bean.main;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * event_start_time and event_end_time are doubles, and complex_data and extra_data are open maps.
 * This class therefore fixes neither their units nor their keys.
 */
public class SettingParamsData implements Serializable {

    /**
     * 更新内容
     */
    public String update_desc;
    /**
     * 更新标题
     */
    public String update_title;
    /**
     * 新版本文件大小
     */
    public int apk_size;
    /**
     * 新版本完整版本号
     */
    public String newest_android_v_full;
    /**
     * 新版本
     */
    public String newest_android_v_first;
    /**
     * 升级apk的下载地址
     */
    public String newest_android_setup_url;
    /**
     * 服务电话
     */
    public String service_phone;
    /**
     * 服务热线
     */
    public String jump_url;
    /**
     * 受邀的客服是否需要激活账号
     */
    public boolean invite_no_system_active;
    /**
     * 复合数据
     */
    public HashMap<String, String> complex_data;
    /**
     * 活动dialog 是否展示
     */
    public int is_show_activity;
    /**
     * 活动 dialog 总共展示次数
     */
    public int activity_show_count;
    /**
     * 活动 id
     */
    public String activity_id;
    /**
     * 活动icon
     */
    public String activity_image;
    /**
     * 活动名称
     */
    public String activity_name;
    /**
     * 活动icon跳转地址
     */
    public String activity_web_url;
    /**
     * 广告数据
     */
    public ArrayList<AdvertisementDetailData> ad_list;
    /**
     * 公告开始时间
     */
    public double event_start_time;
    /**
     * 公告结束时间
     */
    public double event_end_time;
    /**
     * 公告全局icon
     */
    public String event_image_url;
    /**
     * 公告全局显示(has:显示 none：不显示)
     */
    public String action;
    /**
     * 显示信息
     */
    public HashMap<String,Object> extra_data;
    /**
     * 是否显示我的钱包（0-隐藏，1-显示）
     */
    public int is_show_wallet;
    /**
     * 一键代发开关
     */
    public int drop_shipping_switch;

}
