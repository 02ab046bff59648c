/*
 * Stand-in for Qiniu short video's composer (com.qiniu.pili.droid.shortvideo.PLShortVideoComposer),
 * which is not served (native encoder). With no encoder here, composing pictures into a video
 * reports failure.
 */
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import java.util.List;

public class PLShortVideoComposer {

    public PLShortVideoComposer(Context context) {
    }

    public boolean composeImages(List<PLComposeItem> items, String audioFile, boolean audioRepeat, String destFile,
                                 PLDisplayMode displayMode, PLVideoEncodeSetting setting, PLVideoSaveListener listener) {
        if (listener != null) {
            listener.onSaveVideoFailed(PLShortVideoRecorder.ERROR_NO_VIDEO_DATA);
        }
        return false;
    }

    public void cancelComposeImages() {
    }
}
