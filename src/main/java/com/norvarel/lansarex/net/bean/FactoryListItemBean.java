/*
 * One factory row in a list result: home link, brand and name, product count, id, VIP flag,
 * popularity, and lists of logo and product image URLs. All fields are public and there are no
 * methods, so code fills and reads them directly.
 */
package com.norvarel.lansarex.net.bean;

import java.io.Serializable;
import java.util.List;

public class FactoryListItemBean implements Serializable {
    public String   factory_base_url;           // 商家主页链接
    public String   factory_brand;              // "brand":商标品牌、
    public String   factory_name;               // "factory_name":公司名称、
    public int   factory_product_count;         // "factory_product_count":主营产品数量、
    public int   id ;                           // "id":商家id
    public int      is_vip;                     // "is_vip":是否vip商家
    public String   popular_count;              // "popular_count":人气
    /**
     * The logo arrives as a list of strings rather than one URL, so a single logo has to be taken
     * from the list.
     */
    public List<String> logo;                        // "logo":商家logo
    public List<String> product_image;               // "product_image":商家主营产品图
}
