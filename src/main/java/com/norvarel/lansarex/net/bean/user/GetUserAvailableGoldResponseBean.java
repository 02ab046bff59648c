/*
 * Binds BaseResponseBean's type parameter to AvailableGoldData; declares nothing else.
 */
package com.norvarel.lansarex.net.bean.user;

import com.norvarel.lansarex.ui.base.BaseResponseBean;

public class GetUserAvailableGoldResponseBean extends BaseResponseBean<AvailableGoldData> {
}
