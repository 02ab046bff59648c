/*
 * Holds a list of wallet entries, each with an amount, a creation time and a type.
 */
package com.norvarel.lansarex.net.bean.wallet;

import java.io.Serializable;
import java.util.List;

public class GetUserWalletDetailResponseBean implements Serializable {

    public List<UserWalletDetailData> data;
}
