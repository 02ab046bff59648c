package com.norvarel.lansarex.net.bean.clue;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Lists the recharge options for clues; each carries a fee_id, as ClueRequestRechargeJsonBean also
 * does, plus price, count and validity texts, a recommend flag and a local selection flag.
 */
public class ClueRechargeRuleData implements Serializable {

    public ArrayList<ClueFeeDetailData> list;

    public static class ClueFeeDetailData implements Serializable{
        public int fee_id;
        public String price_text;
        public String clue_num_text;
        public String fee_text;//有效期文字
        public int is_recommend;//1：显示高亮推荐UI，0：普通ui
        public boolean is_selected;//是否选中
    }
}
