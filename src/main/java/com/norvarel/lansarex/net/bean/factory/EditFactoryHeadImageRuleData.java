/*
 * Rules for editing a brand logo, made of a display name, a maximum image count, a required flag,
 * and the current logo URLs.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 编辑品牌LOGO
 */

public class EditFactoryHeadImageRuleData implements Serializable{
    public String brand_image_name;//  品牌Logo
    public int brand_image_max;
    public int brand_image_required;
    public ArrayList<String> brand_logo;
}
