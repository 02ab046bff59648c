/*
 * Leaf entry of the category tree, held in CategoryLevelOneData.level1_list. Note that post_tag_id
 * is a String while id is an int.
 */
package com.norvarel.lansarex.bean.category;

import java.io.Serializable;

public class CategoryLevelSecondData implements Serializable {

    public String product_name;
    public boolean isChecked;
    public String product_unit;

    public String  post_tag_id;

    public int id;
}
