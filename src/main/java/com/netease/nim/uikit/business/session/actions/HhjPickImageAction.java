package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.common.media.picker.HhjPickImageHelper;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Input-panel action that takes a photo or picks local images, as pickType says
 * (HhjPickImageHelper.PICK_IMAGE_FROM_TAKE / PICK_IMAGE_FROM_LOCAL), and hands each file to onPicked.
 */
public abstract class HhjPickImageAction extends BaseAction {
    private static final int PICK_IMAGE_REQUEST = 1;
    private final boolean multiSelect;
    private final int pickType;

    protected HhjPickImageAction(int iconResId, int titleId, boolean multiSelect, int pickType) {
        super(iconResId, titleId);
        this.multiSelect = multiSelect;
        this.pickType = pickType;
    }

    protected abstract void onPicked(File file);

    @Override
    public void onClick() {
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.multiSelect = multiSelect;
        option.outputPath = new File(new File(getActivity().getCacheDir(), "camera"), System.currentTimeMillis() + ".jpg").getAbsolutePath();
        HhjPickImageHelper.takeAndChooseImage(getActivity(), makeRequestCode(PICK_IMAGE_REQUEST), option, pickType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(PickImageActivity.EXTRA_PATHS);
        if (paths != null) {
            for (String path : paths) {
                onPicked(new File(path));
            }
        }
    }
}
