/*
 * Serializable pair of an account id string and an int user id, both set by its only constructor.
 */
package com.norvarel.lansarex.net.bean.account;

import java.io.Serializable;

public class JsGetUserInfoBean implements Serializable {

    public String acc_id;

    public int user_id;

    public JsGetUserInfoBean(String acc_id, int user_id) {
        this.acc_id = acc_id;
        this.user_id = user_id;
    }
}
