package com.norvarel.lansarex.helper.image.util;

import com.norvarel.lansarex.NorvaRelApplication;

/**
 * 应用的缓存目录
 */
public class CacheDirHelper {

    public static String getCacheDirPath() {
        return NorvaRelApplication.getInstance().getCacheDir().getAbsolutePath();
    }
}
