/*
 * Stand-in for Qiniu short video's PLFocusListener (com.qiniu.pili.droid.shortvideo.PLFocusListener),
 * which is not served.
 */
package com.qiniu.pili.droid.shortvideo;

public interface PLFocusListener {
    void onManualFocusStart(boolean result);

    void onManualFocusStop(boolean result);

    void onManualFocusCancel();

    void onAutoFocusStart();

    void onAutoFocusStop();
}
