/*
 * Holds one first-level region entry for a district filter: a name, an id, a selection flag stored
 * as an int, and its second-level entries.
 */
package com.norvarel.lansarex.net.bean.recommend;

import java.io.Serializable;
import java.util.ArrayList;

public class DistrictFilterLevel1Data implements Serializable {
    /**
     * region_partition_level1_name : 北部
     * level1_id : 8
     * is_selected : 0
     * level2_list : []
     */

    public String region_partition_level1_name;
    public int level1_id;
    public int is_selected;
    public ArrayList<DistrictFilterLevel2Data> level2_list;
    /**
     * This is the only camelCase field, it is not among the sample keys, and it defaults to false.
     */
    public boolean isExpand;

}
