/*
 * Stand-in for Qiniu short video's PLComposeItem (com.qiniu.pili.droid.shortvideo.PLComposeItem),
 * which is not served: one picture of a composed video and how long it shows.
 */
package com.qiniu.pili.droid.shortvideo;

public class PLComposeItem {
    private final String filePath;
    private long durationMs;
    private long transitionTimeMs;

    public PLComposeItem(String filePath) {
        this.filePath = filePath;
    }

    public PLComposeItem setDurationMs(long durationMs) {
        this.durationMs = durationMs;
        return this;
    }

    public PLComposeItem setTransitionTimeMs(long transitionTimeMs) {
        this.transitionTimeMs = transitionTimeMs;
        return this;
    }
}
