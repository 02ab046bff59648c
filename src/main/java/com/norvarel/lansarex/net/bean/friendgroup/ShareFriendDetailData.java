/*
 * Builds the payload for forwarding a friend's card to one user, copying fields from either a
 * group member or a friend-add response and adding a remark. The second constructor maps fields
 * nearly one to one, while the first fills both nickname and username from the member's userName.
 */
package com.norvarel.lansarex.net.bean.friendgroup;

import com.norvarel.lansarex.net.bean.contact.FriendAddResponseBean;

import java.io.Serializable;

/**
 * 转发好友名片给单个个用户
 * */
public class ShareFriendDetailData implements Serializable {

    /**
     * Neither constructor sets this, so it stays null until assigned directly.
     */
    public String sendOwner_accid;//自己限云信id--给自己发消息
    /*{"alias":"nick_name","facc_id":"facc_id","friend_id":20737,
    * "nickname":"nick_name","portrait_id":1,"portrait_url":"portrait_url","remarks":"alias","username":"username"}*/

    public String alias;
    public String facc_id;//需要分享好友限云信id
    public int friend_id;//需要分享好友用户id
    public String nickname;
    public int portrait_id;
    public String portrait_url;
    public String username;

    public String remarks;//备注

    /**
     * detailData is read field by field with no null check, so it must be non-null.
     */
    public ShareFriendDetailData(GroupIncludeFriendDetailData detailData, String remarks1) {

        alias = detailData.alias;
        facc_id = detailData.faccId;
        friend_id = detailData.userId;
        nickname = detailData.userName;

        portrait_id = detailData.portraitId;
        portrait_url = detailData.portraitImageUrl;
        username = detailData.userName;

        remarks = remarks1;

    }

    /**
     * Maps nick_name to nickname; responseBean must also be non-null.
     */
    public ShareFriendDetailData(FriendAddResponseBean responseBean, String remarks1) {

        alias = responseBean.alias;
        facc_id = responseBean.facc_id;
        friend_id = responseBean.friend_id;
        nickname = responseBean.nick_name;

        portrait_id = responseBean.portrait_id;
        portrait_url = responseBean.portrait_url;
        username = responseBean.username;

        remarks = remarks1;
    }
}
