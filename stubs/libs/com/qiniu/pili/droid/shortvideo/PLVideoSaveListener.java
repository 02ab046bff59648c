/*
 * Stand-in for Qiniu short video's PLVideoSaveListener
 * (com.qiniu.pili.droid.shortvideo.PLVideoSaveListener), which is not served.
 */
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String destFile);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
