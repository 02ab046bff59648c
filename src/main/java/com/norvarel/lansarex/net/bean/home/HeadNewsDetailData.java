/*
 * Serializable headline entry with a title, a tag name, two URL strings and an id.
 */
package com.norvarel.lansarex.net.bean.home;

import java.io.Serializable;

public class HeadNewsDetailData implements Serializable {
    public String news_title;
    public String web_url;
    public String tag_name;
    public String news_web_url;
    public int id;
}
