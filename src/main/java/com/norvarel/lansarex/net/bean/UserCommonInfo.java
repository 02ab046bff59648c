/*
 * Holds a user's profile: account basics, portrait, IM account and category info, company and
 * verification details, flags and timestamps. Some fields start with set values, so they have
 * content before any data is filled in.
 */
package com.norvarel.lansarex.net.bean;

import com.norvarel.lansarex.net.bean.user.IMAccountInfo;
import com.norvarel.lansarex.net.bean.user.UserCategoryInfo;
import com.norvarel.lansarex.net.bean.user.UserVerifyFactoryInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class UserCommonInfo implements Serializable{

    public int     id ;
    public String  username ;
    public String  signature ;
    public String  backimage;
    public String  portrait_url ;    // 头像链接地址
    public int     factory_mark_date;
    public int     portrait_id           ;    // -1代表无头像
    /**
     * acc_info and category_info start as new objects, so they are non-null on a fresh instance
     * unless they are later replaced with null.
     */
    public IMAccountInfo acc_info =
            new IMAccountInfo()      ;
    public int     buyer_authenticated;
    public UserCategoryInfo category_info =
                new UserCategoryInfo();

    public int     relevance_wx          ;    // 用户是否关联微信,     1关联

    // 默认  -1
    public int     user_id   = -1        ;
    public String  last_login            ;
    public int     drop_shipping_enabled ;
    public String  company_name          ;
    public String  company_region           ;
    public String  phone                 ;
    public int     openshoping           ;                // 0,未开通  1,已开通
    public int     is_verify;                    // 是否认证商家（区别于 buyer_authenticated） 1:已认证
    public UserVerifyFactoryInfo   verify_factory_info;    // 商家信息
    /**
     * There are two sets of timestamps, date_joined/update_date/create_date and
     * update_time/create_time. All are plain strings and none is parsed here.
     */
    public String date_joined ;
    public String update_date ;
    public String create_date ;
    public boolean is_active;
    public boolean is_staff;
    public int    henghazhi;
    /**
     * Starts as an empty list on each new instance.
     */
    public ArrayList<String> verify_factory_list = new ArrayList<String>(); // 商家列表

    public boolean submitted_company_info;
    public String update_time;
    public String create_time;
    public String email;
    public String mobile;
    public int identity;

}
