/*
 * Serializable rule set for a quote form. Each of min_book_count, pack_bulk, quote_expire_days,
 * price and weight gets a min, a max, a required flag and a title, and all but min_book_count also
 * get a unit. Remark limits, title and hint come last.
 */
package com.norvarel.lansarex.bean.quote;

import java.io.Serializable;

public class QuoteRuleDetailData implements Serializable {

    /**
     * Count and day bounds are int while bulk, price and weight bounds are double. No check here
     * keeps any min at or below its max.
     */
    public int min_book_count_min;
    public double pack_bulk_min;
    public int quote_expire_days_min;
    public double price_min;
    public double weight_min;

    public int min_book_count_max;
    public double pack_bulk_max;
    public int quote_expire_days_max;
    public double price_max;
    public double weight_max;

    public boolean min_book_count_required;
    public boolean pack_bulk_required;
    public boolean quote_expire_days_required;
    public boolean price_required;
    public boolean weight_required;

    public String min_book_count_title;
    public String pack_bulk_title;
    public String quote_expire_days_title;
    public String price_title;
    public String weight_title;

    public String pack_bulk_unit;
    public String quote_expire_days_unit;
    public String price_unit;
    public String weight_unit;

    public boolean remark_required;
    public int remark_max;
    public int remark_min;
    public String remark_title;
    public String remark_hint;
}
