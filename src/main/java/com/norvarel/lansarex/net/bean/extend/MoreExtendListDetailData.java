/*
 * Serializable record for one entry in the list, holding the post's text, images, position,
 * contact options, author info, comments and vote counters. The constructor builds a minimal entry
 * from a ProductResult and leaves all other fields at Java defaults. Because that is the only
 * constructor declared, no no-argument constructor exists.
 */
package com.norvarel.lansarex.net.bean.extend;

import com.norvarel.lansarex.net.bean.FactoryProductBean;
import com.norvarel.lansarex.net.bean.ProductResult;
import com.norvarel.lansarex.net.bean.user.IMAccountInfo;
import com.norvarel.lansarex.net.bean.user.UserInfoData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的拓客列表详细数据
 */

public class MoreExtendListDetailData implements Serializable {

    public int extend_db_id;//拓客id
    public int is_friend;//加好友
    public int user_id;//用户id
    public String water_name; //水印名称
    /**
     * Longitude and latitude are stored as separate doubles, x first.
     */
    public double post_pos_x; //拓客坐标(经度
    public double post_pos_y; //拓客坐标(纬度
    public int product_id;//产品id
    public String post_title;//文章标题
    public String post_tag_name;//显示标签
    public String post_contents;//拓客描述文案
    public int id; //文章id-拓客唯一标识
    public String post_thumb_url; //文章缩略图
    public String created_date;//拓客创建时间
    public String update_date; //拓客修改时间
    /**
     * Image set as FactoryProductBean objects, while image_list below holds plain strings.
     */
    public List<FactoryProductBean> factory_image;//图片集对象
    public String post_region;//拓客地址
    public ArrayList<String> verify_factory_list; //防伪地址集合
    public String post_position; //拓客地址
    public int factory_mark_date; //拓客防伪日期
    public int henghazhi;
    public int trading_system_enabled;//交易权开关 1 可以交易
    public String contact_phone;//	联系电话
    public String contact_button_text;
    public int contact_phone_disabled;
    public int post_id_look_num;//拓客被查看次数
    public int show_contact_phone;
    public String tag_color;
    public int image_width;
    public int image_height;
    public UserInfoData user_info;
    public IMAccountInfo user_acc_info;
    public List<HomeExtendComment> comments;
    public boolean isSupport;
    public boolean isTrample;
    public boolean isCollect;
    public ArrayList<String> image_list;
    public int watermark_switch;
    /**
     * Vote and collect counters, which use the same type as the post interaction area.
     */
    public ExtendCommentInfoData vote_info;

    /**
     * Delegates to Object.toString, so the result is the class name and hash code, not any field
     * values.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Copies six fields from the ProductResult, with tag_name mapped to post_tag_name. It then
     * wraps the thumbnail URL twice, once in a one-element factory_image list and once in a
     * one-element image_list. Fields such as user_id, comments and vote_info stay null or 0. A
     * null productResult throws NullPointerException on the first field read.
     */
    public MoreExtendListDetailData(ProductResult productResult) {
        this.product_id = productResult.product_id;
        this.post_title = productResult.post_title;
        this.post_tag_name = productResult.tag_name;
        this.post_contents = productResult.post_contents;
        this.id = productResult.id;
        this.post_thumb_url = productResult.post_thumb_url;
        // The bean is built from the post price, an empty string, the product id and the thumbnail
        // URL, in that argument order.
        FactoryProductBean factoryProductBean = new FactoryProductBean(productResult.post_price, "", productResult.product_id, productResult.post_thumb_url);
        ArrayList<FactoryProductBean> listFactoryProductBean = new ArrayList<>();
        listFactoryProductBean.add(factoryProductBean);
        ArrayList<String> images = new ArrayList<>();
        images.add(productResult.post_thumb_url);
        this.factory_image = listFactoryProductBean;
        this.image_list = images;
    }


}
