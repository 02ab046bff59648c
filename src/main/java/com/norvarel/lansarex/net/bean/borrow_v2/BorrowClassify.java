/*
 * Serializable classification data: a list of tabs, each with constraint terms, plus the current
 * and selectable warehouse region parents, which reuse
 * BorrowHomeTab.WarehouseRegionParentListBean.
 */
package com.norvarel.lansarex.net.bean.borrow_v2;

import java.io.Serializable;
import java.util.List;

public class BorrowClassify implements Serializable {

    public BorrowHomeTab.WarehouseRegionParentListBean current_warehouse_region_parent;
    public String region_option_desc;
    public List<TabListBean> tab_list;
    public List<BorrowHomeTab.WarehouseRegionParentListBean> warehouse_region_parent_list;

    public static class TabListBean implements Serializable {

        public String tab_name;
        public String tab_key;
        public List<TabConstraintTermBean> tab_constraint_term;

        public static class TabConstraintTermBean implements Serializable {

            public String display_name;
            public String image_url;
            /**
             * term_id is a list per term, so one displayed term can map to several ids.
             */
            public List<String> term_id;
        }
    }
}
