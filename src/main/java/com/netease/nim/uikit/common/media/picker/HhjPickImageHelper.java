/*
 * Starts PickImageActivity in one of two modes chosen by pickType, camera capture or local
 * selection. It passes the option's output path and, when crop is set, the crop output size. The
 * context must be an Activity, because it is cast before the start call.
 */
package com.netease.nim.uikit.common.media.picker;

import android.app.Activity;
import android.content.Context;

import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;

public class HhjPickImageHelper extends PickImageHelper {

    /**
     * 拍照
     */
    public static final int PICK_IMAGE_FROM_TAKE = 1;
    /**
     * 本地取
     */
    public static final int PICK_IMAGE_FROM_LOCAL = 2;

    /**
     * 拍照或本地选取图片
     *
     * @param context     启动的上下文（Activity）
     * @param requestCode 请求码（入参）
     * @param option      图片选择参数（入参）
     * @param pickType    图片选取方式
     */
    public static void takeAndChooseImage(final Context context, final int requestCode, final PickImageOption option, int pickType) {
        // A null context returns without starting anything. A non-null option is also needed,
        // since option.crop is read in both branches.
        if (context == null) {
            return;
        }

        // A pickType other than PICK_IMAGE_FROM_TAKE or PICK_IMAGE_FROM_LOCAL falls through both
        // branches and starts nothing.
        if (pickType == PICK_IMAGE_FROM_TAKE) {
            if (!option.crop) {
                // 不需要裁剪，使用多选的PickImageActivity，单张选择
                PickImageActivity.start((Activity) context, requestCode, 2, option.outputPath,
                        option.multiSelect, 1, true,
                        false, 0, 0);
            } else {
                // Cropping turns multi-select off, fixes the count at 1 and passes the crop width
                // and height.
                PickImageActivity.start((Activity) context, requestCode, 2, option.outputPath,
                        false, 1, false, true,
                        option.cropOutputImageWidth, option.cropOutputImageHeight);
            }
        } else if (pickType == PICK_IMAGE_FROM_LOCAL) {
            // Local selection without cropping passes multiSelect and multiSelectMaxCount as
            // given, unlike capture, which is capped at one image.
            if (!option.crop) {
                // 不需要裁剪，使用多选的PickImageActivity
                PickImageActivity.start((Activity) context, requestCode, 1, option.outputPath,
                        option.multiSelect, option.multiSelectMaxCount, true,
                        false, 0, 0);
            } else {
                // 需要裁剪，使用多选的PickImageActivity，裁剪时只能单张选择
                PickImageActivity.start((Activity) context, requestCode, 1, option.outputPath,
                        false, 1, false, true,
                        option.cropOutputImageWidth, option.cropOutputImageHeight);
            }
        }
    }

}
