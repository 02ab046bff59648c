// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.common.media.picker;

public class PickImageHelper {

    /** How images are to be picked. */
    public static class PickImageOption {
        public boolean crop = false;
        public boolean multiSelect = true;
        public int multiSelectMaxCount = 9;
        public int cropOutputImageWidth = 720;
        public int cropOutputImageHeight = 720;
        /** Where a camera photo is written. */
        public String outputPath;
    }
}
