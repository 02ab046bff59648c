/*
 * District filter data for a list screen, made of a history entry, an enabled flag, and selectable
 * district items. Each item carries a selected marker and alternate selected text.
 */
package com.norvarel.lansarex.net.bean.extend;

import java.io.Serializable;
import java.util.List;

public class MoreExtendDistrictData implements Serializable {

    /**
     * This history entry holds a current name and text, a previous name, and an is_different int
     * flag.
     */
    public DistrictHistory history;
    public int enabled;
    public List<DistrictItem> district_list;

    /**
     * The inner classes are non-static and Serializable, like the outer class.
     */
    public class DistrictHistory implements Serializable {
        public String name;
        public String text;
        public int is_different;
        public String history_name;
    }

    public class DistrictItem implements Serializable {
        public String text_selected;
        public String name;
        /**
         * Selection is an int flag rather than a boolean, matching enabled above.
         */
        public int selected;
    }
}
