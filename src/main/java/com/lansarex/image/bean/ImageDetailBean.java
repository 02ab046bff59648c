/*
 * Serializable entry for one viewer page: image URL, optional extra text, and an optional price
 * label with its link.
 */
package com.lansarex.image.bean;

import java.io.Serializable;

public class ImageDetailBean implements Serializable {

    public String url;
    public String extra;
    public boolean showPrice;
    public String priceText;
    public String linkUrl;
}
