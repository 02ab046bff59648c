/*
 * An image URL with its height and width as whole numbers.
 */
package com.norvarel.lansarex.net.bean;

import java.io.Serializable;

public class QiniuImage implements Serializable {
    public String url;
    public int height;
    public int width;
}
