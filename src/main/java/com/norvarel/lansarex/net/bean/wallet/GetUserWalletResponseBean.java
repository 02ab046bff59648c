/*
 * Fixes the type argument of BaseResponseBean to UserWalletInfoData and adds nothing else.
 */
package com.norvarel.lansarex.net.bean.wallet;

import com.norvarel.lansarex.ui.base.BaseResponseBean;

public class GetUserWalletResponseBean extends BaseResponseBean<UserWalletInfoData> {
}
