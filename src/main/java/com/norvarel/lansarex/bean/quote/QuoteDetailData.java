/*
 * Serializable record of one quote against a demand identified by dmd_id: price, weight,
 * pack_bulk, min_book_count, expiry days, remark, location and bounty state. price, weight and
 * pack_bulk are float.
 */
package com.norvarel.lansarex.bean.quote;

import java.io.Serializable;

public class QuoteDetailData implements Serializable {
    public String quote_company;
    public String demand_unit;
    public int quote_expire_days;
    public int dmd_id;
    public boolean got_bounty;
    public int user_id;
    public int min_book_count;
    public float price;
    public float weight;
    public String demand_title;
    public float pack_bulk;
    public int id;
    public String create_date;
    public String demand_image;
    public String remark;//买单留言
    public float lng;
    public String position;//收货地址
    public float lat;
    public String bounty_date;


}
