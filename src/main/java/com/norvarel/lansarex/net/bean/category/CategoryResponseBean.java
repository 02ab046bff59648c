/*
 * Wraps a category response: err_code and err_msg report the outcome, and data carries the
 * top-level category nodes.
 */
package com.norvarel.lansarex.net.bean.category;

import java.io.Serializable;
import java.util.List;

/**
 * 分类数据
 */
public class CategoryResponseBean implements Serializable {
    public String err_code;
    public String err_msg;
    public List<CategoryLevelOneData> data;
}
