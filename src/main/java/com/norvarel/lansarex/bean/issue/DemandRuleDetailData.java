/*
 * Serializable set of limits and required flags for creating a demand. It covers text lengths,
 * item count bounds with a default, delivery date bounds with a default, and which inputs must be
 * present.
 */
package com.norvarel.lansarex.bean.issue;

import java.io.Serializable;

public class DemandRuleDetailData implements Serializable {

    public int released_demand_len;
    public String released_demand_text;
    /**
     * item_min, item_max and item_default, like the delivery_date trio, are stored as received.
     * Nothing here checks that a default lies within its bounds.
     */
    public int item_max;
    public int item_min;
    public int item_default;

    public boolean category_required;
    public boolean prod_required;
    public boolean quote_required;
    public boolean bouns_required;
    public boolean title_required;
    public int title_len;

    public boolean voice_required;
    public boolean special_required;
    public int special_voice;
    public int special_text_len;
    public boolean image_required;
    public int image_len;
    public boolean position_required;
    public boolean delivery_date_required;
    public int delivery_date_min;
    public int delivery_date_max;
    public int delivery_date;
    public String title_content;
    public int demand_commit_len;

    public String special_text;
}
