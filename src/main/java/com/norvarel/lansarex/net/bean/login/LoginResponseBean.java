/*
 * Code login response with error message and error code strings and the token data payload.
 */
package com.norvarel.lansarex.net.bean.login;

import java.io.Serializable;

/**
 * @Description: 验证码登录返回的实体类
 */
public class LoginResponseBean implements Serializable {
    public String err_msg;
    public String err_code;
    public LoginTokenData data;
}
