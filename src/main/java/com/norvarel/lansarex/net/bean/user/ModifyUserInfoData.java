/*
 * Payload of ModifyUserInfoResponseBean: plain profile strings plus portrait_id, the only number;
 * create_date is kept as text.
 */
package com.norvarel.lansarex.net.bean.user;

import java.io.Serializable;

public class ModifyUserInfoData implements Serializable {
    public String company_name;
    public String signature;
    public String create_date;
    public String company_region;
    public String phone;
    public int portrait_id;
    public String portrait_url;
    public String username;
    public String backimage;
}
