/*
 * Serializable account record: numeric id and user id, account id, name, token and creation date
 * string.
 */
package com.norvarel.lansarex.net.bean.user;

import java.io.Serializable;

public class IMAccountInfo implements Serializable {
    public int id;
    public String acc_id;
    public int user_id;
    public String acc_name;
    public String acc_token;
    public String create_date;

}
