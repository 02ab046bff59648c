/*
 * Serializable tag record with ids, names, timestamps and a delete flag, plus an isChecked field
 * that holds selection state.
 */
package com.norvarel.lansarex.net.bean.extend;

import java.io.Serializable;

/**
 * 拓客标签详细信息
 */

public class ExtendTagsDetailData implements Serializable {
    public String created_date;
    public int id;
    public boolean isDelete;
    public int tag_id;
    public String tag_name;
    public String tag_nickname;
    public String update_date;
    public boolean isChecked;

    /**
     * Sets six of the eight fields. tag_id stays 0 and isChecked stays false unless they are
     * assigned afterwards.
     */
    public ExtendTagsDetailData(String create_date, int id, boolean is_delete, String tag_name, String tag_nickname, String update_date) {
        this.created_date = create_date;
        this.id = id;
        this.isDelete = is_delete;
        this.tag_name = tag_name;
        this.tag_nickname = tag_nickname;
        this.update_date = update_date;
    }
}
