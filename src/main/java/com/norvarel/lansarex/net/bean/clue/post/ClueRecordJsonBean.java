/*
 * Body for recording a clue event; one constructor sets user_id and type, the other type and
 * demand_id, leaving the unset int field at 0.
 */
package com.norvarel.lansarex.net.bean.clue.post;

import java.io.Serializable;

public class ClueRecordJsonBean implements Serializable {

    public int user_id;
    public String type;
    public int demand_id;

    public ClueRecordJsonBean(int user_id,String type) {
        this.user_id = user_id;
        this.type = type;
    }

    public ClueRecordJsonBean(String type, int demand_id) {
        this.type = type;
        this.demand_id = demand_id;
    }
}
