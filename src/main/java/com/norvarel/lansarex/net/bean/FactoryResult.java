/*
 * Factory detail result with brand, name, profile, URL, an int VIP flag and vip_age text, plus
 * lists of factory images, logos and product images.
 */
package com.norvarel.lansarex.net.bean;

import java.io.Serializable;
import java.util.List;

public class FactoryResult implements Serializable {

    public String factory_brand;
    public List<String> factory_image;
    public List<String> factory_logo;
    public String factory_name;

    public String factory_profile;
    public String factory_url;
    public int is_vip;
    public List<String> product_image;
    public String vip_age ;

}
