/*
 * Binds BaseResponseBean's type parameter to ModifyCategoryData; declares nothing else.
 */
package com.norvarel.lansarex.net.bean.user;

import com.norvarel.lansarex.ui.base.BaseResponseBean;

public class ModifyCategoryResponseBean extends BaseResponseBean<ModifyCategoryData> {
}
