/*
 * Response for the factory info editor, grouping the field rules, the current values, and example
 * images.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;

/**
 * 编辑工厂栏目资料
 */

public class EditFactoryInfoRuleData implements Serializable {

    public EditImageInfoRuleDetailData rule;
    public FactoryInfoDetailData info;
    public EditImageInfoExampleData example;
}
