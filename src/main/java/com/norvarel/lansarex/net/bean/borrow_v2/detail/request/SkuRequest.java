/*
 * Request model with one data block: region id, province, city and county strings, the chosen
 * dimension values as a list, and an amount.
 */
package com.norvarel.lansarex.net.bean.borrow_v2.detail.request;

import java.io.Serializable;
import java.util.List;

public class SkuRequest implements Serializable {
    public Data data;

    public class Data implements Serializable {
        public String region_id;
        public String province;
        public String city;
        public String county;
        public List<String> dimension_selected;
        public int amount;
    }
}
