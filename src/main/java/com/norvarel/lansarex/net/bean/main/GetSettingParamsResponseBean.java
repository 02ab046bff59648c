package com.norvarel.lansarex.net.bean.main;

import com.norvarel.lansarex.ui.base.BaseResponseBean;

/**
 * Configure 获取配置参数
 */
public class GetSettingParamsResponseBean extends BaseResponseBean<SettingParamsData> {
}
