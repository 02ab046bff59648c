/*
 * Has the same four fields as TrendsBean: a portrait id and url with two integer counters.
 */
package com.norvarel.lansarex.net.bean.recommend;

import java.io.Serializable;

public class UnReadMsgResponse implements Serializable {

    public int portrait_id;
    public String portrait_url;
    public int count;
    public int visit_count;
}
