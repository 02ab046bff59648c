/*
 * Response to a verification code request, carrying only an error message and an error code.
 */
package com.norvarel.lansarex.net.bean.login;

import java.io.Serializable;

/**
 * @Description: 获取验证码返回的实体类
 */
public class VerifyCodeResponseBean implements Serializable {
    public String err_msg;
    public String err_code;
}
