/*
 * Groups clue operation bodies as static nested classes; the outer class has no fields of its own.
 */
package com.norvarel.lansarex.net.bean.clue.post;

import com.norvarel.lansarex.net.bean.clue.ClueDetailData;

import java.io.Serializable;

/**
 * 交易线索操作
 */
public class PostClueOperateJsonBean implements Serializable {


    /**
     * Wraps a ClueDetailData in its clue field; unlike the two beans below, it does not implement
     * Serializable.
     */
    public static class ClueOperateWrapper{
        public ClueDetailData clue;
    }
    /**
     * Each body pairs the target user_id with an int flag: is_collect here, is_block in
     * ClueHideJsonBean, matching the same-named fields of ClueDetailData.
     */
    public static class ClueCollectJsonBean implements Serializable{
        public int user_id;
        public int is_collect;

        public ClueCollectJsonBean(int user_id, int is_collect) {
            this.user_id = user_id;
            this.is_collect = is_collect;
        }
    }

    public static class ClueHideJsonBean implements Serializable{
        public int user_id;
        public int is_block;

        public ClueHideJsonBean(int user_id, int is_block) {
            this.user_id = user_id;
            this.is_block = is_block;
        }
    }
}
