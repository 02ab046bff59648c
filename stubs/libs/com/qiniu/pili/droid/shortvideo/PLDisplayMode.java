/*
 * Stand-in for Qiniu short video's PLDisplayMode (com.qiniu.pili.droid.shortvideo.PLDisplayMode),
 * which is not served.
 */
package com.qiniu.pili.droid.shortvideo;

public enum PLDisplayMode {
    FULL, FIT
}
