/*
 * Declares its own error fields and province list instead of extending BaseResponseBean.
 */
package com.norvarel.lansarex.net.bean.province;

import java.io.Serializable;
import java.util.List;

/**
 * 此文件用于 省份 地区 json数据实体
 */
public class ProvinceResponseBean implements Serializable {
    public String err_msg;
    public String err_code;
    public List<ProvinceProvData> data;
}
