/*
 * Groups second-level markets under a first-level region name plus a display text. Unlike the
 * filter variant, it has no id or selection flag.
 */
package com.norvarel.lansarex.net.bean.recommend;

import java.io.Serializable;
import java.util.ArrayList;

public class GrowingDistrictLevel1Data implements Serializable {
    /**
     * region_partition_level1_name : 南部
     * text : 最新增市场
     * level2_list : []
     */

    public String region_partition_level1_name;
    public String text;
    public ArrayList<GrowingDistrictLevel2Data> level2_list;

}
