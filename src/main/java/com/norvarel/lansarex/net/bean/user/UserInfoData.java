/*
 * Serializable user record with login, update and join dates as strings. It also holds names,
 * email, phone and mobile, portrait, active and staff flags, verified factories, an integer
 * balance and company details.
 */
package com.norvarel.lansarex.net.bean.user;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoData implements Serializable {
    public String last_login;
    /**
     * Separate from user_id below, which is documented as the user table id.
     */
    public int id;
    public String full_name;
    /**
     * Factory entries are plain strings here, not UserVerifyFactoryInfo objects.
     */
    public ArrayList<String> verify_factory_list;
    public String nick_name;
    public boolean is_active;
    public String create_date;
    public String company_region;
    public String update_date;
    public String email;
    public int portrait_id;
    public String username;
    public String portrait_url;
    public String phone;
    public String mobile;
    public boolean is_staff;
    public String date_joined;
    /**
     * 横哈币余额
     */
    public int henghascore;
    /**
     * 用户表id
     */
    public int user_id;
    public String company_name;
    /**
     * 判断当前用户是否填写过注册时的基本信息
     */
   public boolean submitted_company_info;
}
