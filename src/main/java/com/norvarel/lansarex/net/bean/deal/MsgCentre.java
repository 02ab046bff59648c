/*
 * Holds one message-centre group; LocalMsgCentreItem maps its type 1 to 3 to an icon and title and
 * copies the other fields.
 */
package com.norvarel.lansarex.net.bean.deal;

import java.io.Serializable;

public class MsgCentre implements Serializable {

    public int type;
    public String title;
    // 消息的标签, 每次根据这个标签拉取网络消息
    public int label_id;
    public String newest_content;
    public String time_describe;
    public String create_time;
    public int unread_count;
}
