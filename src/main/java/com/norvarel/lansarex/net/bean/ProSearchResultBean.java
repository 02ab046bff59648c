/*
 * Product search results held in a list, with an int offset and a factory URL.
 */
package com.norvarel.lansarex.net.bean;

import java.io.Serializable;
import java.util.List;

public class ProSearchResultBean implements Serializable {

    public int offset;
    public String factory_url;
    public List<ProductResult> result;
}
