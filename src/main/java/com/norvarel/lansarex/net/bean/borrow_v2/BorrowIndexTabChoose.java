/*
 * Serializable tab query. offset starts at 0 and filter_list as an empty map, but ordering_rule
 * has no initializer and stays null.
 */
package com.norvarel.lansarex.net.bean.borrow_v2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BorrowIndexTabChoose implements Serializable{
    public String forum_id;
    public String warehouse_region_parent_id;
    public int offset=0;
    public List<String> ordering_rule;
    public Map<String,Object> filter_list=new HashMap<>();

}
