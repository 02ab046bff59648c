/*
 * Holds a list of clues plus the sort and filter options offered with it, each option having a
 * name, a value, a text color and an is_select flag.
 */
package com.norvarel.lansarex.net.bean.clue;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 交易线索列表
 */
public class ClueListData implements Serializable {

    public ArrayList<ClueFilterDetailData> sort_list;
    public ArrayList<ClueFilterDetailData> filter_list;
    public ArrayList<ClueDetailData> list;
    public int data_offset;

    public static class ClueFilterDetailData implements Serializable{
        public String text_color;
        public String value;
        public String name;
        public int is_select;
    }
}
