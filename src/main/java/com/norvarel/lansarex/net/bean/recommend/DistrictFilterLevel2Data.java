/*
 * Holds one second-level district choice. Because level2_id is a list, one choice can carry
 * several integer ids.
 */
package com.norvarel.lansarex.net.bean.recommend;

import java.io.Serializable;
import java.util.ArrayList;

public class DistrictFilterLevel2Data implements Serializable {
    /**
     * level2_text : 北京
     * level2_id : [8]
     * is_selected : 0
     */

    public String level2_text;
    public int is_selected;
    public ArrayList<Integer> level2_id;
}
