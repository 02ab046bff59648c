/*
 * One product style with its id, image and name.
 */
package com.norvarel.lansarex.net.bean;

import java.io.Serializable;

public class ProductStyle implements Serializable {
    public int style_id;
    public String style_image;
    public String style_name;
}
