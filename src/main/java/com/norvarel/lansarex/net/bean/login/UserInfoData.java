/*
 * Serializable full user profile: identity and verification flags, company fields, timestamps,
 * phone numbers, avatar and background, chat account, category info and verified-category data.
 */
package com.norvarel.lansarex.net.bean.login;

import com.norvarel.lansarex.net.bean.user.IMAccountInfo;
import com.norvarel.lansarex.net.bean.user.UserCategoryInfo;
import com.norvarel.lansarex.net.bean.user.UserVerifyFactoryInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description: GetUserInfoResponseBean的data数据具体内容
 * 获取到用户信息
 */
public class UserInfoData implements Serializable {

    public String shop_information_page;
    /**
     * Several yes/no states are ints here (buyer_authenticated, is_verify, drop_shipping_enabled,
     * openshoping, relevance_wx), while submitted_company_info, is_active and is_staff are
     * booleans.
     */
    public int buyer_authenticated;
    public int is_verify;
    public String company_region;
    public int drop_shipping_enabled;
    /**
     * Same name as the field in IssuedDemandDetailData.
     */
    public int factory_mark_date;
    public int user_id;
    public String update_time;
    public UserCategoryInfo category_info;
    public String company_name;
    public UserVerifyFactoryInfo verify_factory_info;
    public int openshoping;
    public String phone;
    /**
     * portrait_id and portrait_url both describe the avatar, one as an id and one as a URL.
     */
    public int portrait_id;
    /**
     * Both phone and mobile are kept as separate strings.
     */
    public String mobile;
    public boolean submitted_company_info;
    public String update_date;
    public String create_time;
    public int henghazhi;
    public String last_login;
    public IMAccountInfo acc_info;
    public int identity;
    public String username;
    public boolean is_active;
    /**
     * Dates and times are kept as strings, in both _time and _date forms.
     */
    public String create_date;
    public int relevance_wx;

    public String signature;
    public String date_joined;
    public ArrayList<String> verify_factory_list;  // 已认证的品类
    public String backimage;
    public String portrait_url;
    public String email;
    public boolean is_staff;
}
