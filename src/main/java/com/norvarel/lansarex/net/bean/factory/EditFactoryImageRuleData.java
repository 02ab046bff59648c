/*
 * Response for the factory image editor, grouping the upload rules, the current images, and
 * example images.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;

/**
 * 编辑工厂接口
 */

public class EditFactoryImageRuleData implements Serializable {
    public EditImageRuleDetailData rule;

    public FactoryImageDetailData info;

    public EditImageInfoExampleData example;
}
