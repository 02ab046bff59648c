/*
 * Plain serializable holder of a user's id, name, phone, portrait url and id, verify_factory_list
 * strings and henghascore, with no logic.
 */
package com.norvarel.lansarex.bean.user;

import java.io.Serializable;
import java.util.List;

public class UserInfoData implements Serializable {

    public int user_id;
    public String username;
    public String phone;

    public List<String> verify_factory_list;
    public String portrait_url;
    public int portrait_id;

    public int henghascore;
}
