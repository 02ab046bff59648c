/*
 * Identifies a buyer by portrait id, user id, account id, name, portrait url and alias. Both the
 * order list and after-sale detail beans use it.
 */
package com.norvarel.lansarex.net.bean.transaction;

import java.io.Serializable;

public class BuyerInfo implements Serializable {
    public int portrait_id;
    public int user_id;
    public String user_name;
    public String acc_id;
    public String portrait_url;
    public String alias;
}
