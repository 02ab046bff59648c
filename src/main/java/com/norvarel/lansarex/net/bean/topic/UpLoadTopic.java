/*
 * Carries only the topic text sent when uploading a post's topic.
 */
package com.norvarel.lansarex.net.bean.topic;

import java.io.Serializable;

/**
 * Describe: 上传发帖主题
 */

public class UpLoadTopic implements Serializable {
    public String topic;
}
