package com.norvarel.lansarex.net.bean.clue;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 交易线索详情
 */
public class ClueDetailData implements Serializable {

    /**
     * Holds one trade clue: the user it concerns, int flags for collected, blocked, verified and
     * charged, a visit time, a count_max and a list of titled counts in count.
     */
    public int user_id;
    public int is_collect;
    public int is_block;
    public ClueUserData user;
    public ArrayList<ClueStatisticsData> count;
    public String visit_time;
    public int is_auth;//是否认证：1-认证 0-没认证
    public int is_cost;//是否扣过：1-扣过 0-没扣过
    public int count_max;

    public static class ClueStatisticsData implements Serializable{
        public int num;
        public String title;
    }
}
