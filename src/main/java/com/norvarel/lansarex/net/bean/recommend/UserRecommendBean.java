/*
 * Models one recommended post with its author, text, images, price, position, tags, watermark
 * settings and factory verification data. It embeds user info, IM account, vote info and factory
 * product beans from other packages. Most fields hold values as given, and only the last two
 * booleans carry explicit initial values.
 */
package com.norvarel.lansarex.net.bean.recommend;

import com.norvarel.lansarex.net.bean.FactoryProductBean;
import com.norvarel.lansarex.net.bean.extend.ExtendCommentInfoData;
import com.norvarel.lansarex.net.bean.user.IMAccountInfo;
import com.norvarel.lansarex.net.bean.user.UserInfoData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class UserRecommendBean implements Serializable {
    /**
     * Vote data reuses the comment-info type from the extend package.
     */
    public ExtendCommentInfoData vote_info;
    public int post_category_id;
    public ArrayList<String> image_list;
    public int image_width;
    public String water_name;
    public String tag_name;
    public String update_date;
    public int product_id;
    public double post_pos_y;
    public int post_tag;
    public String tag_color;
    public String created_date;
    public int sending;  // 消息是否发送中 1:发送中 0:发送成功 -1:发送失败
    public int factory_mark_date;
    public double reward;
    /**
     * Holds verification entries as plain strings, separate from the boolean is_verify_factory
     * flag further down.
     */
    public ArrayList<String> verify_factory_list;
    public int henghazhi;
    public int extend_db_id;
    public String style_id;
    public UserInfoData user_info;
    public String post_position;
    public double post_price;
    public String post_title;
    public String post_contents;
    public ArrayList<FactoryProductBean> factory_image;
    public IMAccountInfo user_acc_info;

    public String post_tag_nickname;

    /**
     * This is a String, while watermark_switch is an int, so the two cannot be compared directly
     * without conversion.
     */
    public String is_watermark;
    public String post_thumb_url;
    public int id;
    public int is_friend;
    //0  未审核  1 审核通过  2 审核失败
    public int watermark_switch;
    public int image_height;
    public double post_pos_x;
    /**
     * Maps string keys to string values, and this class fixes no set of keys.
     */
    public HashMap<String, String> duration_date;
    public String post_tag_name;
    public int user_id;
    public boolean is_verify_factory; //认证工厂标识

    /**
     * An explicit false matches the Java default for boolean fields, so a new instance starts with
     * both flags off.
     */
    public boolean isContact = false; //是否是正在沟通的帖子 默认false

    public boolean isDelete = false; // 是否能删除


}
