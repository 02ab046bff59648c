/*
 * Serializable home category entry with display fields, jump type and parameters, fixed style
 * parameter, and coming-soon and newest-link settings.
 */
package com.norvarel.lansarex.net.bean.home;

import java.io.Serializable;
import java.util.ArrayList;

public class FactoryClassifyDetailData implements Serializable {
    public int id;
    public String display_name;
    public String icon_address;
    public int style_id;
    public String forum_id; // 产品评价专区

    public int jump_type; // 1:为banner地址 2:品类详情页
    public ArrayList<ApiGetParamsDetailData> jump_param;
    public FixedParamData fixed_param;
    public int is_coming; // 是否即将上线
    public String is_coming_hint; // 是否即将上线提示语
    public int is_show_new; // 是否显示最新 0:不显示，1:显示
    public String show_new_url; // 显示链接
    public String factory_list_new_url; // 首页最新链接

    /**
     * Assigns the same int to both id and style_id, so an entry built here uses its id as its
     * style; every other field keeps its default.
     */
    public FactoryClassifyDetailData(String display_name, int id) {
        this.display_name = display_name;
        this.id = id;
        this.style_id = id;
    }

    /**
     * No-argument form that leaves every field at its default, for code that fills the fields one
     * by one.
     */
    public FactoryClassifyDetailData() {
    }

    public static class FixedParamData implements Serializable {
        /**
         * Kept as a String here, unlike the int style_id on the outer class.
         */
        public String style_id;
    }
}
