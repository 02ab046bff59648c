/*
 * Holds risk-warning settings: the warning text, the keywords that trigger it, and the interval
 * between showings.
 */
package com.norvarel.lansarex.net.bean;

import java.io.Serializable;
import java.util.List;

public class CheckSecurity implements Serializable {

    public String security_info;            // 风险提示信息
    public List<String> security_info_trigger_keywords;     // 触发风险提示的关键词

    public int security_info_alert_interval;    // 风险提示出现的间隔

}
