/*
 * Plain serializable holder of three public strings, acc_id, acc_name and acc_token, with no
 * logic.
 */
package com.norvarel.lansarex.bean.user;

import java.io.Serializable;

public class IMAccountInfo implements Serializable {

    public String acc_id;
    public String acc_name;
    public String acc_token;

}
