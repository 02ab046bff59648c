/*
 * Serializable key and value string pair, used for jump and keyword parameter lists.
 */
package com.norvarel.lansarex.net.bean.home;

import java.io.Serializable;

public class ApiGetParamsDetailData implements Serializable {
    public String key;

    public String value;
}
