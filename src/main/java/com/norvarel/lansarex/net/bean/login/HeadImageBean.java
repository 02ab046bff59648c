/*
 * Serializable avatar choice pairing a name and an image resource id with an avatar id and a
 * checked flag.
 */
package com.norvarel.lansarex.net.bean.login;

import java.io.Serializable;

public class HeadImageBean implements Serializable {
    public String headImageName; // 名称
    public int headImageResId; // 头像图片资源id
    public int headImageId;
    public boolean isChecked; // 是否被选中

    /**
     * Copies all four arguments as given, without checking them.
     */
    public HeadImageBean(String headImageName, int headImageResId, int headImageId, boolean isChecked) {
        this.headImageName = headImageName;
        this.headImageResId = headImageResId;
        this.headImageId = headImageId;
        this.isChecked = isChecked;
    }
}
