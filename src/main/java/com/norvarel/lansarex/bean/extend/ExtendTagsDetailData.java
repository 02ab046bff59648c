/*
 * Serializable tag record with an int id, name strings and date strings, plus isChecked and
 * isDelete flags. The constructor sets every field except isChecked, so isChecked starts false.
 */
package com.norvarel.lansarex.bean.extend;

import java.io.Serializable;

public class ExtendTagsDetailData implements Serializable {
    public boolean isChecked;//辅助属性
    public boolean isDelete;


    public String created_date;
    public int id;
    public String tag_name;
    public String tag_nickname;
    public String update_date;

    /**
     * isDelete is the third parameter, between id and tag_name, so positional calls must follow
     * this order.
     */
    public ExtendTagsDetailData(String created_date, int id, boolean isDelete, String tag_name, String tag_nickname,
                                String update_date){
        ExtendTagsDetailData.this.created_date = created_date;
        ExtendTagsDetailData.this.id = id;
        ExtendTagsDetailData.this.isDelete = isDelete;
        ExtendTagsDetailData.this.tag_name = tag_name;
        ExtendTagsDetailData.this.tag_nickname = tag_nickname;
        ExtendTagsDetailData.this.update_date = update_date;

    }
}
