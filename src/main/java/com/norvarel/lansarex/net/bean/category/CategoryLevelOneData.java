/*
 * Holds one top-level category node: its id, name and unit, its child entries in level1_list, and
 * the isExpand and isChecked flags for expand and selection state.
 */
package com.norvarel.lansarex.net.bean.category;

import java.io.Serializable;
import java.util.List;

/**
 * 品名下一级-->品牌和款式数据
 */
public class CategoryLevelOneData implements Serializable {
    public List<CategoryLevelSecondData> level1_list;
    public int id;
    public String product_name;
    public boolean isExpand;//第一级是否展开
    public boolean isChecked;
    public String product_unit;

    /**
     * Stores the passed list itself, not a copy, so later changes to that list show up here too.
     */
    public CategoryLevelOneData(List<CategoryLevelSecondData> level1_list, int id, String product_name, boolean isExpand, boolean isChecked, String product_unit) {
        this.level1_list = level1_list;
        this.id = id;
        this.product_name = product_name;
        this.isExpand = isExpand;
        this.isChecked = isChecked;
        this.product_unit = product_unit;
    }
}
