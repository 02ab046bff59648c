/*
 * Basic factory text fields, namely brand, style, region, profile and name, plus a logo string and
 * a list of certificate images.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 工厂基本信息详细字段
 */

public class FactoryInfoDetailData implements Serializable {
    public String factory_brand;//	品牌名称
    public String style_name;//	经营风格
    public String factory_region;//	工厂/品牌所属地
    public String factory_profile; //工厂介绍
    public String factory_name;//	工厂信息

    public String logo;//	工厂/品牌Logo
    public ArrayList<String> cert_image; //	便民证件图（多张

}
