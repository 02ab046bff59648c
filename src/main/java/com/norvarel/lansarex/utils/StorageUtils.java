/*
 * Reports whether primary external storage is mounted and how many bytes on it are free. If
 * storage is not mounted, it returns 0 without querying.
 */
package com.norvarel.lansarex.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * 外部存储状态与剩余空间
 */
public class StorageUtils {

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 外部存储可用字节数，不可用时为0 */
    public static long getAvailableExternalSize() {
        if (!hasExternalStorage()) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // For example, 1000 free blocks of 4096 bytes give 4096000. The long getters keep the
        // product from overflowing an int.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
