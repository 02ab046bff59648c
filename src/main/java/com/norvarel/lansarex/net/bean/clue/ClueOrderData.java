/*
 * Holds a list of clue order records with a data_offset; each record is display text only: a
 * title, a message with its color, a validity text and a count text.
 */
package com.norvarel.lansarex.net.bean.clue;

import java.io.Serializable;
import java.util.ArrayList;

public class ClueOrderData implements Serializable {

    public int data_offset;
    public ArrayList<ClueOrderDetailData> list;

    public class ClueOrderDetailData implements Serializable{
        public String title;
        public String message;
        public String message_color;
        public String duration_text;//有效期文字
        public String clue_num_text;//数量（1680条 + 180条）
    }
}
