/*
 * Serializable summary of a recommended article, with its id, title, tag name and color, class id
 * and thumbnail URL.
 */
package com.norvarel.lansarex.net.bean.extend;

import java.io.Serializable;

/**
 * 获取首页推荐文章详细信息
 */

public class HomeRecommendDetailData implements Serializable {
    public int id;
    public String post_title;
    public String post_tag_name;
    public int class_id;
    public String post_thumb_url;
    public String tag_color;
}
