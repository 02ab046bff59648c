/*
 * Wraps one UserCategoryInfo as the payload type of ModifyCategoryResponseBean.
 */
package com.norvarel.lansarex.net.bean.user;

import java.io.Serializable;

public class ModifyCategoryData implements Serializable {
    public UserCategoryInfo category_info;
}
