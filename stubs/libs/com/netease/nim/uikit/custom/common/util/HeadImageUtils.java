// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.custom.common.util;

import com.netease.nim.uikit.R;

/** The app's default avatars; avatar id n (1 to 15) is headimgArray[n - 1]. */
public class HeadImageUtils {
    public static int[] headimgArray = {R.drawable.headimg_1, R.drawable.headimg_2, R.drawable.headimg_3,
            R.drawable.headimg_4, R.drawable.headimg_5, R.drawable.headimg_6, R.drawable.headimg_7,
            R.drawable.headimg_8, R.drawable.headimg_9, R.drawable.headimg_10, R.drawable.headimg_11,
            R.drawable.headimg_12, R.drawable.headimg_13, R.drawable.headimg_14, R.drawable.headimg_15};
}
