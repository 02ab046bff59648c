/*
 * Holds a user's topic together with its color, an account id and a type, all as strings.
 */
package com.norvarel.lansarex.net.bean.topic;

import java.io.Serializable;

/**
 * Describe: 获取用户主题
 */

public class UserTopic implements Serializable {
    public String topic;
    public String topic_color;
    public String facc_id;
    public String topic_type;
}
