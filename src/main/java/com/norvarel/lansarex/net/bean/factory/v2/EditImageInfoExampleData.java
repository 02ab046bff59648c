package com.norvarel.lansarex.net.bean.factory.v2;

import java.io.Serializable;

/**
 * 图片信息 示例
 */

public class EditImageInfoExampleData implements Serializable {

    /**
     "big_factory": 大图地址,
     "small_factory": 小图地址,
     "big_logo": 大图地址,
     "small_logo": 小图地址
     */

    public String big_factory;
    /**
     * Examples come in big/small pairs, one pair for the factory photo and one for the logo.
     */
    public String small_factory;
    public String big_logo;
    public String small_logo;

}
