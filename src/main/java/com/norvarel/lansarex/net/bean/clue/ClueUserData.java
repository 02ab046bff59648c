/*
 * Holds the user a trade clue concerns, shared by ClueDetailData and the cost records in
 * ClueCostData.
 */
package com.norvarel.lansarex.net.bean.clue;

import java.io.Serializable;

/**
 * 交易线索用户信息
 */
public class ClueUserData implements Serializable {

    public int user_id;
    public String acc_id;
    public String username;
    public String status;
    public String portrait_url;
    public String phone;
}
