/*
 * Pairs a Product_Info with a Tag_Info. There is one constructor per source: the old product
 * detail, the v2 detail, ready-made parts, or a search ProductResult. Each source constructor maps
 * its own field names into the same ten product slots and four tag slots. The three that build the
 * parts set sort_id to 0.
 */
package com.norvarel.lansarex.net.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.net.bean.deal.ProductDetail;
import com.norvarel.lansarex.net.bean.deal.v2.ProductDetailV2;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductInfoBean implements Serializable{
    public ProductInfo. Product_Info product_info;
    public ProductInfo.Tag_Info tag_info;

    /**
     * Product, tag and factory must all be non-null or construction throws NullPointerException.
     * The amount is turned into text with String.valueOf before it is stored.
     */
    public ProductInfoBean(ProductDetail productDetail){
        ProductDetail.Product product =  productDetail.product;
        ProductDetail.Tag tag = productDetail.tag;
        this.product_info = new ProductInfo.Product_Info(product.product_id,productDetail.factory.id,product.product_title,
                product.product_desc,product.product_url,String.valueOf(product.product_amount), product.product_model,productDetail.tag.id,
                0,product.jump_product);
        this.tag_info = new ProductInfo.Tag_Info(tag.id,tag.tag_name,tag.tag_nickname,tag.tag_color);
    }

    /**
     * The shop id fills the factory slot, sub_title the description, images the URL list and the
     * tag's tag_id the tag id. jump_product is set to an empty string.
     */
    public ProductInfoBean(ProductDetailV2 productDetail){
        ProductDetailV2.Item item = productDetail.item;
        ProductDetailV2.Item.Tag tag = productDetail.item.tag;
        this.product_info = new ProductInfo.Product_Info(item.item_id, productDetail.shop_detail.shop.shop_id,item.title,
                item.sub_title,item.images,String.valueOf(item.price), item.model , productDetail.item.tag.tag_id,
                0,"");
        this.tag_info = new ProductInfo.Tag_Info(tag.tag_id,tag.tag_name,tag.tag_nickname,tag.tag_color);
    }

    public ProductInfoBean(ProductInfo.Product_Info product_info, ProductInfo.Tag_Info tag_info){
        this.product_info = product_info;
        this.tag_info = tag_info;
    }

    /**
     * factory_id is set to 0, and factory_url fills the jump_product slot. post_tag serves as both
     * the product tag id and the tag id.
     */
    public ProductInfoBean(ProductResult productResult) {
        product_info = new ProductInfo.Product_Info(productResult.product_id, 0,
                productResult.product_title, productResult.post_contents,
                (ArrayList<String>) new Gson().fromJson(productResult.product_url,new TypeToken<ArrayList<String>>(){}.getType()),
                productResult.post_price, productResult.combined_tag, productResult.post_tag,
                0, productResult.factory_url);
        tag_info = new ProductInfo.Tag_Info(productResult.post_tag, productResult.tag_name,
                productResult.tag_nickname, productResult.tag_color);
    }
}
