/*
 * Serializable subset of profile fields returned at login: ids, names, company, verification
 * state, phone, avatar id and time strings. Field names match those in UserInfoData.
 */
package com.norvarel.lansarex.net.bean.login;

import java.io.Serializable;

/**
 * @Description: 用户登录信息
 */
public class UserLoginInfoData implements Serializable {

    public int id;
    public String update_time;
    public String username;
    public String company_region;
    public String create_time;
    public String date_joined;
    public int is_verify;
    public String company_name;
    public int user_id;
    public String phone; // 用户（供应商）主动认证手机号
    public int portrait_id;
    public String update_date;
    public int henghazhi;
    public String create_date;

}
