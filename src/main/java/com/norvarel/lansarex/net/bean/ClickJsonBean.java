/*
 * A serializable record of an item id, an image URL and a web URL, filled through its constructor.
 * OptionRecord turns it into JSON with Gson.
 */
package com.norvarel.lansarex.net.bean;

import java.io.Serializable;

public class ClickJsonBean implements Serializable  {
    public int id;
    public String imageurl;
    public String  weburl;

    public ClickJsonBean(int id, String imageurl, String weburl) {
        this.id = id;
        this.imageurl = imageurl;
        this.weburl = weburl;
    }
}
