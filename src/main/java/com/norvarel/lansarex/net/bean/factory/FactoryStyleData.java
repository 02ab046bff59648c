/*
 * One business style, with an int id, a name and an image.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;

/**
 * 新增工厂-获取经营风格
 */

public class FactoryStyleData implements Serializable{
    public String style_name;
    public int style_id;
    public String style_image;
}
