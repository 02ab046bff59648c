/*
 * Serializable login payload: identity, company-info flag, user id, chat account and category
 * info, login user info, mobile number and the token string.
 */
package com.norvarel.lansarex.net.bean.login;

import com.norvarel.lansarex.net.bean.user.IMAccountInfo;
import com.norvarel.lansarex.net.bean.user.UserCategoryInfo;

import java.io.Serializable;

/**
 * @Description: data数据具体内容
 */
public class LoginTokenData implements Serializable {
    public int identity;
    public boolean submitted_company_info;
    public int user_id;
    public IMAccountInfo acc_info;
    public UserCategoryInfo category_info;
    public UserLoginInfoData user_info;
    public String mobile;
    /**
     * Stored as a plain String.
     */
    public String token;
}
