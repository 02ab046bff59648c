/*
 * Holds a list of clue cost records, each with a prompt, a creation time and the ClueUserData it
 * concerns, with a data_offset carried alongside.
 */
package com.norvarel.lansarex.net.bean.clue;

import java.io.Serializable;
import java.util.ArrayList;

public class ClueCostData implements Serializable {

    public int data_offset;
    public ArrayList<ClueCostDetailData> list;

    public class ClueCostDetailData implements Serializable{
        public String cost_prompt;
        public String created_time;
        public ClueUserData user;
    }
}
