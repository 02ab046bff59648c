package com.norvarel.lansarex.net.bean.factory;

import com.norvarel.lansarex.net.bean.ProductStyle;
import com.norvarel.lansarex.net.bean.extend.ExtendTagsDetailData;

import java.io.Serializable;
import java.util.List;

/**
 * Field order matches the type list below. tag_info is the full tag object, and product_tag_id
 * carries only that tag's id.
 */
public class IssuedProductInfoData implements Serializable {
    /**
     * int    帖子ID
     * string 产品货号
     * string 产品标价
     * array  产品图地址
     * int    是否使用水印
     * string 产品名称
     * string 产品描述
     * object 产品风格
     * object 产品分类
     * object 产品标签
     * int    产品标签ID
     * string 工厂链接
     */

    public int post_id;
    public String product_model;
    /**
     * The listed price is kept as the text the server sends, not as a number, so any arithmetic
     * needs an explicit parse.
     */
    public String product_amount;
    public List<String> product_url;
    public int is_watermark;
    public String product_title;
    public String product_desc;
    public ProductStyle style_info;
    public ProductCategoryInfo category_info;
    public ExtendTagsDetailData tag_info;
    public int product_tag_id;
    public String factory_url;


}
