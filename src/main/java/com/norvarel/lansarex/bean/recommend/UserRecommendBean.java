/*
 * Serializable summary of one recommended post: its title, contents, tag and colour, thumbnail,
 * images, product id, factory entries and embedded vote_info counts.
 */
package com.norvarel.lansarex.bean.recommend;

import com.norvarel.lansarex.bean.FactoryProductBean;
import com.norvarel.lansarex.bean.extend.ExtendCommentInfoData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserRecommendBean implements Serializable {


    public String created_date;
    /**
     * A string-to-string map rather than a single value, so its keys are set by whatever data
     * fills it, not by this class.
     */
    public Map<String,String> duration_date;
    public String post_contents;
    public int id;
    public String post_tag_name;
    public String post_thumb_url;
    public String post_title;
    public String tag_color;
    public ExtendCommentInfoData vote_info;

    public int product_id;

    public List<FactoryProductBean> factory_image;
    public ArrayList<String> image_list;
}
