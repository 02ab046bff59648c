package com.norvarel.lansarex.net.bean.login;

import com.norvarel.lansarex.ui.base.BaseResponseBean;

/**
 * @Description: 获取用户信息
 */
public class GetUserInfoResponseBean extends BaseResponseBean<UserInfoData> {
}
