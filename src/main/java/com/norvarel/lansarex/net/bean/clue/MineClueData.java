/*
 * Groups a clue summary: valid and used counts with an optional tip bar and its text, plus the
 * order and cost record lists.
 */
package com.norvarel.lansarex.net.bean.clue;

import java.io.Serializable;

public class MineClueData implements Serializable {

    public class MineClueCountData implements Serializable{
        public int valid_num;
        public int used_num;
        public int is_show_tip_bar;
        public String tip_bar_text;//提醒购买线索的文字提醒，主要是在快到期的时候

    }

    public MineClueCountData count;
    public ClueOrderData order;
    public ClueCostData cost;
}
