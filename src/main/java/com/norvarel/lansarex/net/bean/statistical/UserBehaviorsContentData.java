/*
 * Records a clicked image for behavior statistics. The three-argument constructor is the only one,
 * so no no-argument constructor exists and every instance needs an id and both urls.
 */
package com.norvarel.lansarex.net.bean.statistical;

import java.io.Serializable;

/**
 * 统计点击图片的id 和  图片地址和 连接地址 这里给与构造函数 方便赋值
 * */

public class UserBehaviorsContentData implements Serializable {

    public UserBehaviorsContentData(int id, String imageurl, String weburl) {
        this.id = id;
        this.imageurl = imageurl;
        this.weburl = weburl;
    }

    public int id;
    public String imageurl;
    public String weburl;
}
