/*
 * Serializable user profile record with identity, portrait, company, category and image-list
 * fields held as public members, with no logic.
 */
package com.norvarel.lansarex.bean.contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendAddResponseBean implements Serializable {

    public int friend_id;
    public String nick_name;
    public int portrait_id;
    public String portrait_url;
    public String henghascore;
    public String backimage;
    public List<String> category_list;
    public List<String> post_image_list;
    public String alias;
    /**
     * Typed as ArrayList, unlike the List-typed category_list and post_image_list, so it can go
     * straight to code that needs an ArrayList.
     */
    public ArrayList<String> verify_factory_list;
    public String company_name;
    public String facc_id;
    public String company_region;
    public String create_date;
    public String username;
    public String phone;
    public String signature;
    public int factory_mark_date;



}
