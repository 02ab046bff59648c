/*
 * One user search hit: id, new username and alias, include text, portrait URL and id, and an int
 * mark date.
 */
package com.norvarel.lansarex.net.bean;

import java.io.Serializable;

public class SearchFriendBean implements Serializable {
    public String facc_id;
    public String username_new;
    public String alias_new;
    public String include;
    public String portrait_url;            //头像后台返回的完整信息
    public int portrait_id;
    public int factory_mark_date;

}
