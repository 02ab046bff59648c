package com.norvarel.lansarex.db.bean;

import java.io.Serializable;

/**
 * One row of the invite_message table (好友邀请消息). status holds the isAccept column: 1 once the
 * request was accepted.
 */
public class InviteMsgBean implements Serializable {
    public int msgId;
    public String fromAccount;
    public String avatar;
    public String nick;
    public String reason;
    public String date;
    public int status;
}
