/*
 * Stand-in for Qiniu short video's PLFaceBeautySetting
 * (com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting), which is not served. The app passes only
 * null.
 */
package com.qiniu.pili.droid.shortvideo;

public class PLFaceBeautySetting {
}
