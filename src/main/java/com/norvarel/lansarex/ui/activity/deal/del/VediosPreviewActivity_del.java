/*
 * Empty preview screen that only supplies the video preview layout to NormalBaseActivity and
 * leaves the data and view setup hooks blank.
 */
package com.norvarel.lansarex.ui.activity.deal.del;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;

/**
 * deal 视频预览
 */
public class VediosPreviewActivity_del extends NormalBaseActivity{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vedios_preview;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupViews() {

    }
}
