package com.norvarel.lansarex.net.bean.factory.v2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 【2.0 工厂信息填写 GET】info  项专门定义信息
 *
 * [data] => Array
 (
 [name] => 工厂名称
 [addr] => 所在区域
 [descript] => 工厂简介
 [logo] => 图片地址 //工厂LOGO
 [company] => 工厂营业执照名称
 [cert_image] => Array //营业执照
 (
 [0] => 图片地址
 )

 )
 */
public class FactoryInfoDetailData implements Serializable {

    /**
     * 工厂名称
     */
    public String shop_name;
    /**
     * 工厂地址
     */
    public String shop_addr;
    /**
     * shop_logo below is one url string, while the submit body sends logos as a list. cert_image
     * stays a list even when only one image is allowed.
     */
    public String style_name;
    /**
     * 工厂简介
     */
    public String shop_descript;
    /**
     * 工厂LOGO图片
     */
    public String shop_logo;
    /**
     * 营业执照 公司名称
     */
    public String company_name;
    /**
     * 填写的营业执照图片
     */
    public ArrayList<String> cert_image;

}
