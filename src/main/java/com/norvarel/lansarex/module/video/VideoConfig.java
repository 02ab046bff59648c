package com.norvarel.lansarex.module.video;

import com.qiniu.pili.droid.shortvideo.PLCameraSetting;

/**
 * Option tables for the short video recorder; screens pick an entry by index.
 */
public class VideoConfig {

    public static final PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO[] previewSizeRatios =
            PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.values();

    public static final PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL[] previewSizeLevels =
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.values();

    /** Encoding bitrates in bits per second, lowest first. */
    public static final int[] encodingBitrates = {
            500 * 1000, 800 * 1000, 1000 * 1000, 1200 * 1000, 1600 * 1000,
            2000 * 1000, 2500 * 1000, 4000 * 1000, 8000 * 1000
    };
}
