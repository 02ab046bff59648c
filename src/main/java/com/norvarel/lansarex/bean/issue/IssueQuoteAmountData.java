/*
 * Serializable numeric settings for one bouns option, with a local isChecked flag for selection.
 */
package com.norvarel.lansarex.bean.issue;

import java.io.Serializable;

public class IssueQuoteAmountData implements Serializable {
    public int bouns_len;
    public int bouns_start;
    public int bouns_step;
    public int bouns_max;
    public boolean isChecked;//辅助属性
}
