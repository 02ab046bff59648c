/*
 * Stand-in for Qiniu short video's PLMicrophoneSetting
 * (com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting), which is not served.
 */
package com.qiniu.pili.droid.shortvideo;

public class PLMicrophoneSetting {
    private int channelConfig = android.media.AudioFormat.CHANNEL_IN_MONO;

    public PLMicrophoneSetting setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
        return this;
    }
}
