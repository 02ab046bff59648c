/*
 * Serializable record of a published product: post and tag ids, model, amount and title strings, a
 * list of product URLs and the full tag in tag_info.
 */
package com.norvarel.lansarex.bean.factory;

import com.norvarel.lansarex.bean.extend.ExtendTagsDetailData;

import java.io.Serializable;
import java.util.List;

public class IssuedProductInfoData implements Serializable {

    public int post_id;
    public String factory_url;
    public int product_tag_id;
    public String product_model;
    public String product_amount;
    public List<String> product_url;
    public String product_title;
    public ExtendTagsDetailData tag_info;
}
