/*
 * Top node of a two-level category tree, with its child entries in level1_list and UI flags for
 * expansion and selection. The constructor sets every field.
 */
package com.norvarel.lansarex.bean.category;

import java.io.Serializable;
import java.util.List;

public class CategoryLevelOneData implements Serializable {
    public boolean isExpand;
    public boolean isChecked;

    public int id;
    public String product_name;
    public String product_unit;
    public List<CategoryLevelSecondData> level1_list;

    /**
     * Stores the given list reference itself, not a copy, so later changes to the caller's list
     * show through here. A null list stays null.
     */
    public CategoryLevelOneData(List<CategoryLevelSecondData> level1_list, int id, String product_name, boolean isExpand, boolean isChecked, String product_unit) {
       CategoryLevelOneData.this.level1_list = level1_list;
        CategoryLevelOneData.this.id = id;
        CategoryLevelOneData.this.product_name = product_name;
        CategoryLevelOneData.this.isExpand = isExpand;
        CategoryLevelOneData.this.isChecked = isChecked;
        CategoryLevelOneData.this.product_unit = product_unit;
    }
}
