/*
 * Holds a portrait id and url plus two integer counters. Its four fields match UnReadMsgResponse
 * exactly.
 */
package com.norvarel.lansarex.net.bean.recommend;

import java.io.Serializable;

/**
 * Describe:看过我和谁来看过我Bean
 */

public class TrendsBean implements Serializable {

    public int portrait_id;
    public String portrait_url;
    public int count;
    public int visit_count;
}
