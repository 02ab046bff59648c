/*
 * Same shape as the login response: error message, error code and token data.
 */
package com.norvarel.lansarex.net.bean.login;

import java.io.Serializable;

/**
 * @Description: 完善信息相关
 */
public class RegisterResponseBean implements Serializable {
    public String err_msg;
    public String err_code;
    public LoginTokenData data;
}
