/*
 * Builds operation records made of a view name, a type name and a JSON string. Each static builder
 * fixes view and type for one kind of item (post, demand, product or advertisement). It then has
 * Gson serialize a ClickJsonBean of the id and URLs into ClickJson.
 */
package com.norvarel.lansarex.net.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class OptionRecord implements Serializable{   //操作记录

    public String view;
    public String type;
    public String ClickJson;

    @Override
    public String toString(){
        // A post record prints as view:+post_image,type:post,ClickJson:{...}, with the plus sign
        // appearing literally.
        return "view:+"+view+",type:"+type+",ClickJson:"+ClickJson;
    }

    /**
     * Post and demand records pass an empty weburl, so their JSON reads like
     * {"id":5,"imageurl":"a.jpg","weburl":""}.
     */
    public static OptionRecord createPostRecord(int postId, String imageUrl){
        OptionRecord record = new OptionRecord();
        record.view = "post_image";
        record.type = "post";
        ClickJsonBean bean  = new ClickJsonBean(postId, imageUrl,"");
        record.ClickJson = new Gson().toJson(bean);
        return record;
    }

    public static OptionRecord createQuoteRecord(int postId, String imageUrl){
        OptionRecord record = new OptionRecord();
        record.view = "demand_image";
        record.type = "demand";
        ClickJsonBean bean  = new ClickJsonBean(postId, imageUrl,"");
        record.ClickJson = new Gson().toJson(bean);
        return record;
    }

    /**
     * Product and ad records pass weburl through. If it is null, Gson's default settings leave the
     * weburl key out of ClickJson.
     */
    public static OptionRecord createProductRecord(int productId, String imageUrl, String weburl){
        OptionRecord record = new OptionRecord();
        record.view = "product_image";
        record.type = "product";
        ClickJsonBean bean  = new ClickJsonBean(productId, imageUrl, weburl);
        record.ClickJson = new Gson().toJson(bean);
        return record;
    }

    public static OptionRecord createAdRecord(int productId, String imageUrl, String weburl){
        OptionRecord record = new OptionRecord();
        record.view = "ad_image";
        record.type = "advertisement";
        ClickJsonBean bean  = new ClickJsonBean(productId, imageUrl, weburl);
        record.ClickJson = new Gson().toJson(bean);
        return record;
    }
}
