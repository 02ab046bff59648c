/*
 * Serializable factory description: a name plus brand text and two image strings, all plain
 * Strings.
 */
package com.norvarel.lansarex.net.bean.user;

import java.io.Serializable;

public class UserVerifyFactoryInfo implements Serializable {
    public String factory_name;
    /**
     * 工厂品牌
     */
    public String factory_brand;
    /**
     * 工厂logo
     */
    public String factory_brand_image;
    /**
     * 工厂环境大图
     */
    public String factory_image;
}
