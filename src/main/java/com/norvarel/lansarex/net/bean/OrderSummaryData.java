/*
 * Wraps a list of TagCount entries, each pairing an app_tag_id with its tag_count.
 */
package com.norvarel.lansarex.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderSummaryData implements Serializable {

    public ArrayList<TagCount> result;

    public static class TagCount implements Serializable {
        public int app_tag_id;
        public int tag_count;
    }
}
