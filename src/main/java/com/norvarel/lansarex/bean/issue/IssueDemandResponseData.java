/*
 * Serializable record of an issued demand: its id, creation date, both category levels by id and
 * name, title, image, address, and int counts for quotes, voice time, product number and reward.
 */
package com.norvarel.lansarex.bean.issue;

import java.io.Serializable;

public class IssueDemandResponseData implements Serializable {

    public int id;
    public String create_date;
    public int level1_id;
    public String level1_name;
    public String remarks;//发布的留言
    public String demand_image;
    public String product_unit;

    public int quote_len;
    public String demand_title;

    public int level2_id;
    public String level2_name;

    public String position;//收货地址

    public int voice_time;
    public int prod_num;
    public int reward;


}
