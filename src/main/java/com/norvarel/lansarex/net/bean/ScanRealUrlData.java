/*
 * Pairs an int id with a URL string.
 */
package com.norvarel.lansarex.net.bean;

import java.io.Serializable;

public class ScanRealUrlData implements Serializable {

    public int id;
    public String url;

}
