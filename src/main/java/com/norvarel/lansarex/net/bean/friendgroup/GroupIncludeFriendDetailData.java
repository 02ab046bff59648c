/*
 * Holds one member of a friend group: user id, name, portrait id and URL, alias and an account id
 * string.
 */
package com.norvarel.lansarex.net.bean.friendgroup;

import java.io.Serializable;

/**
 * 分组-包含的单稞好友信息
 */
public class GroupIncludeFriendDetailData implements Serializable {

    /*
        "userId":541,
        "userName":"user_name",
        "portraitId":2,
        "portraitImageUrl":"",
        "alias":"",
        "faccId":""
    *
    * */
    public int userId;
    public String userName;
    public int portraitId;
    public String portraitImageUrl;

    public String alias;
    /**
     * alias and faccId are empty strings in the sample rather than absent.
     */
    public String faccId;

}
