/*
 * Pairs a second-level market name with a single integer id, unlike the id list in the filter
 * variant.
 */
package com.norvarel.lansarex.net.bean.recommend;

import java.io.Serializable;

public class GrowingDistrictLevel2Data implements Serializable {
    /**
     * region_partition_level2_name : 陵阳小商品城
     * level2_id: 1000
     */

    public String region_partition_level2_name;
    public int level2_id;
}
