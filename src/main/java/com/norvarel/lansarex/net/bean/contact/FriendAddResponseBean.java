/*
 * Holds the friend record returned when a friend is added: ids for the friend, user and chat,
 * names and signature, avatar and background images, company name and region, category and
 * verified-factory lists, and the group it is filed under.
 */
package com.norvarel.lansarex.net.bean.contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友添加的响应实体类
 */
public class FriendAddResponseBean implements Serializable {

    public String alias;//昵称
    public int friend_id;//信息id
    public String backimage;  //朋友圈背景
    public String nick_name;
    public String company_name;
    public String company_region;
    public String henghascore;
    public String facc_id;//聊天id
    public ArrayList<String> verify_factory_list;//已绑定验厂
    public String portrait_url; //头像
    public String create_date; //添加时间
    public List<String> category_list; //经营类目
    public List<String> post_image_list; // 固定前三张
    public int user_id;
    public String phone;
    public String username;
    public int groupId;
    public String groupName;//分类名称
    public int portrait_id;
    public String signature;
    public int factory_mark_date;
}
