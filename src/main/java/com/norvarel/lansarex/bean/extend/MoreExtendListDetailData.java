/*
 * Serializable record for one post in a list. It combines the post's text, tag, location,
 * thumbnail size and images with nested vote counts (vote_info), the poster's profile and account
 * info. The boolean flags isSupport, isTrample and isCollect sit beside vote_info's is_like_state,
 * is_unlike_state and is_collect_status, but nothing in this class keeps the two sets in step.
 */
package com.norvarel.lansarex.bean.extend;

import com.norvarel.lansarex.bean.FactoryProductBean;
import com.norvarel.lansarex.bean.user.IMAccountInfo;
import com.norvarel.lansarex.bean.user.UserInfoData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoreExtendListDetailData implements Serializable {

    public String created_date;
    public String update_date;
    public String post_title;//扩散标题
    public String post_contents;//扩散内容
    public int id;//帖子id
    public String post_tag_name;//标签
    public String tag_color;//标签颜色

    public int product_id;
    public int user_id;

    /**
     * Held as an int rather than a boolean, so checks must compare it against 1 or 0.
     */
    public int is_friend;//1：是好友关系 | 0：否
    public List<FactoryProductBean> factory_image;
    public List<String> verify_factory_list;//用户工厂公司名称列表

    public String post_position;
    public double post_pos_x;//发布地点 纬度
    public double post_pos_y;//发布地点 经度
    public String post_thumb_url;//默认缩略图Url

    public int image_width;//缩略图 宽
    public int image_height;//缩略图 高
    public int henghazhi;
    public int factory_mark_date;//是否收藏

    public ArrayList<String> image_list;//图片列表

    public ExtendCommentInfoData vote_info;
    public UserInfoData user_info;
    public IMAccountInfo user_acc_info;

    //以下本地使用属性
    public boolean isSupport;
    public boolean isTrample;
    public boolean isCollect;

    /**
     * Only defers to Object.toString, so the output is the class name and hash code, not field
     * values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
