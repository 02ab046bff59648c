/*
 * Serializable record of visit and count totals with a portrait id and URL.
 */
package com.norvarel.lansarex.bean.recommend;

import java.io.Serializable;

public class TrendsBean implements Serializable {

    public int visit_count;
    public int portrait_id;
    public int count;
    public String portrait_url;

}
