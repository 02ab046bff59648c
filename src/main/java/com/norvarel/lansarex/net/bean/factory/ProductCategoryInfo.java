/*
 * Holds a product's first- and second-level category names, with an id for the second level only.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;

public class ProductCategoryInfo implements Serializable {
    /**
     * 一级分类 => 二级分类
     */

    public String level1_product_name;
    public String level2_product_name;
    public int level2_id;
}
