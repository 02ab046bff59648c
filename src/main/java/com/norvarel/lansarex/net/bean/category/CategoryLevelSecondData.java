/*
 * Holds one child category entry, as listed under CategoryLevelOneData.level1_list, with its own
 * selection flag in isChecked.
 */
package com.norvarel.lansarex.net.bean.category;

import java.io.Serializable;

public class CategoryLevelSecondData implements Serializable {
    //表示品牌的
    public String post_tag_id;
    public int id;
    public String product_name;
    public boolean isChecked;
    public String product_unit;
}
