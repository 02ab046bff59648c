package com.norvarel.lansarex.net.bean.transaction;

import java.io.Serializable;

public class CommentOptionDetailData implements Serializable {
    /**
     * tag_text : 能刻字
     * tag_id : 1
     * isSelected :false  修改点击颜色用
     */

    public String tag_text;
    /**
     * tag_id may repeat within one list; the materials sample has two 1s.
     */
    public int tag_id;
    public boolean isSelected;
}
