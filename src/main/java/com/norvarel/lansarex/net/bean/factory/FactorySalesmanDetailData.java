/*
 * Serializable record of one salesperson, holding account and user ids, factory link, level, sort
 * order, portrait, timestamps, a delete flag, and a UI isSelected flag. isDelete is an int here,
 * while ExtendTagsDetailData uses a boolean for the same idea.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;

/**
 * 工厂销售人员
 */
public class FactorySalesmanDetailData implements Serializable {
    public String acc_id;
    public String create_date;
    public int factory_id;
    public String username;
    public int id;
    public int isDelete;
    public int level_id;
    public String level_name;
    public boolean isSelected;
    public int portrait_id;
    public String portrait_url;
    public int sort_id;
    public String update_date;
    public int user_id;

    /**
     * Sets all 14 fields, but the parameter order differs from the field order. For example,
     * username and level_name come near the end, after portrait_url, so callers must match the
     * argument positions carefully.
     */
    public FactorySalesmanDetailData(String acc_id, String create_date, int factory_id, int id, int isDelete, int level_id, int sort_id, String update_date, int user_id, int portrait_id, String portrait_url, String username, String level_name, boolean isSelected) {
        this.acc_id = acc_id;
        this.create_date = create_date;
        this.factory_id = factory_id;
        this.id = id;
        this.isDelete = isDelete;
        this.level_id = level_id;
        this.sort_id = sort_id;
        this.update_date = update_date;
        this.user_id = user_id;
        this.portrait_id = portrait_id;
        this.portrait_url = portrait_url;
        this.username = username;
        this.level_name = level_name;
        this.isSelected = isSelected;
    }
}
