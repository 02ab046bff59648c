/*
 * Holds one friend group with its id, name and member list, plus boolean flags for default status,
 * selection and whether it may be edited.
 */
package com.norvarel.lansarex.net.bean.friendgroup;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单稞好友分组的详细信息
 */
public class FriendGroupDetailData implements Serializable {

    /*
        {"id":1,"groupName":"默认分组","includeFriend":[]}
    * isDefault：默认分组的标志——“全部一键分享”与“全部一键删除”不作用于默认分组（默认分组展示于分组列表的底部）
    * */

    /*
     * 该分组所包含的用户（每稞好友包含姓名、用户头像ID）、--包含的是用户数据对象
     * ( userId,userName,portraitId )--"userId":541,"userName":"user_name","portraitId":2
    * */

    public int id;
    public String groupName;
    /**
     * Members as GroupIncludeFriendDetailData; the sample shows an empty array for a group with no
     * friends.
     */
    public ArrayList<GroupIncludeFriendDetailData> includeFriend;
    public boolean isDefault;//（分享、删除）父控件不能作用于默认分组

    /*编辑分组*/
    public boolean isChecked;//分组是否被选中
    public boolean canBeModified;//分组是否能修改
}
