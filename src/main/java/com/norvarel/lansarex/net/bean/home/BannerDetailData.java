/*
 * Serializable home banner entry with display names, image URL, row ids and jump target fields,
 * plus two maps for extra payload.
 */
package com.norvarel.lansarex.net.bean.home;

import java.io.Serializable;
import java.util.HashMap;

public class BannerDetailData implements Serializable {
    public String activity_name;
    public String display_name;
    public String banner_image_url;
    public int id; // loop_banner表主键id
    public int factory_display_id; // factory_display表的id

    public String action;
    public String banner_jump_page;
    public String banner_web_url;
    /**
     * complex_data holds only string values, while extra_data accepts values of any type.
     */
    public HashMap<String, String> complex_data;
    public HashMap<String, Object> extra_data;
}
