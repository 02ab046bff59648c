package com.norvarel.lansarex.net.bean.factory.submit;

import java.util.ArrayList;

/**
 * 创建或者修改商品的数据处理对象
 */
public class ProductUploadData {

    /**
     * {
     * "cat_id": item_categories id, //category-list接口
     * "item_id": 1, //FactoryItemsListData接口
     * "list_image": ['2', '3'],  //要删除的图片
     * "model": "item_model",
     * "price": 12.25, //保留两位
     * "servant_seller_id": [1, 2],
     * "shop_id": shops id, // home shop-list
     * "store": 10,
     * "style_id": style id, //home product-style-list
     * "sub_title": "item_subtitle",
     * "tag_id": tag id,  //home item_tags
     * "title": "item_title",
     * "image_width":width(图片宽度),
     * "image_height":height(图片高度),
     * "is_showcase":0,
     * "scene_id": [1, 2],
     * "keyword_name": ['2', '3']
     * }
     */

    /**
     * cat_id
     */
    public int cat_id;
    /**
     * item_id
     */
    public int item_id;
    /**
     * list_image 要删除的图片 非必传当修改商品时
     */
    public ArrayList<String> list_image;
    /**
     * model
     */
    public String model;
    /**
     * price 两位
     */
    public String price;
    /**
     * servant_seller_id 商品业务员 可以选择多个
     * 为空时意味着 取消关联。
     * 也可传空数组删除该商品所有关联的业务员
     */
    public ArrayList<Integer> servant_seller_id;
    /**
     * shop_id
     */
    public int shop_id;
    /**
     * store 库存数量 最小为 1
     */
    public int store;
    /**
     * style_id
     */
    public int style_id;
    /**
     * sub_title
     */
    public String sub_title;
    /**
     * tag_id
     */
    public int tag_id;
    /**
     * title
     */
    public String title;
    /**
     * image_width(图片宽度)
     */
    public int image_width;
    /**
     * image_height(图片高度)
     */
    public int image_height;
    /**
     * is_showcase
     */
    public int is_showcase;
    /**
     * 商品的使用场景
     */
    public ArrayList<Integer> scene_id;
    
    /**
     * 商品的关键词
     */
    public ArrayList<String> keyword_name;

    /**
     * Arguments map one to one onto the fields. The lists are stored by reference, not copied, so
     * later edits by the caller show up in this object.
     */
    public ProductUploadData(int cat_id, int item_id, ArrayList<String> list_image, String model, String price, ArrayList<Integer> servant_seller_id, int shop_id, int store, int style_id, String sub_title,  int tag_id, String title, int image_width, int image_height, int is_showcase, ArrayList<Integer> scene_id, ArrayList<String> keyword_name) {
        this.cat_id = cat_id;
        this.item_id = item_id;
        this.list_image = list_image;
        this.model = model;
        // price stays a string so that a value such as "12.50" keeps its two decimal places as
        // written.
        this.price = price;
        this.servant_seller_id = servant_seller_id;
        this.shop_id = shop_id;
        // store is passed through unchecked, so keep it at 1 or more as the field note asks.
        this.store = store;
        this.style_id = style_id;
        this.sub_title = sub_title;
        this.tag_id = tag_id;
        this.title = title;
        this.image_width = image_width;
        this.image_height = image_height;
        this.is_showcase = is_showcase;
        this.scene_id = scene_id;
        this.keyword_name = keyword_name;
    }
}
