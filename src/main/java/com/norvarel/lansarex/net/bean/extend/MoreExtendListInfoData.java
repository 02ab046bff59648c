/*
 * Payload of the list request, holding the page's entries, the available tags, a paging offset,
 * district filter data, region partition options, and the currently submitted region selection.
 */
package com.norvarel.lansarex.net.bean.extend;

import com.norvarel.lansarex.net.bean.recommend.DistrictFilterLevel1Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取拓客列表数据
 */
public class MoreExtendListInfoData implements Serializable {
    public List<MoreExtendListDetailData> results;
    public List<ExtendTagsDetailData> post_tag_list;
    public int offset;

    public MoreExtendDistrictData district;

    public ArrayList<DistrictFilterLevel1Data> post_region_partition;

    public PostRegionPartitionSubmit post_region_partition_submit;

    //联动赋值
    public static class PostRegionPartitionSubmit implements Serializable {
        public String currently_selected_text;
        /**
         * Ids of the selected regions, boxed as Integer in an ArrayList.
         */
        public ArrayList<Integer> currently_selected_id_list;
        public int max_used;
        public int currently_selected_type;
    }
}
