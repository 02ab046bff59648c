/*
 * Serializable home tab query. Region and scene ids are preset to the same fixed default string,
 * offset is an int, and from_classify defaults to 0. The filter map and ordering list start empty
 * rather than null.
 */
package com.norvarel.lansarex.net.bean.borrow_v2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BorrowHomeTabUpload implements Serializable {

    public String warehouse_region_parent_id = "00000000-0000-0000-0000-000000000000";
    public String scene_id = "00000000-0000-0000-0000-000000000000";
    public String tab_term_id;
    public String tab_key;
    public int offset;
    //是否从分类过来，0.否 1.是
    public int from_classify = 0;
    /**
     * 不需要的时候传{} 空json
     */
    public Map<String, Object> filter_list = new HashMap<>();
    public List<String> ordering_rule = new ArrayList<>();

}
