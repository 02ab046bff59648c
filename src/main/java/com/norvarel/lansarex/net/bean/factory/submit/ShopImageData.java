/*
 * Request body for editing shop images: a shop id plus four image-id lists, one per image
 * category, stored as passed in. The lists hold strings though the sample shows numbers, so ids go
 * out as text.
 */
package com.norvarel.lansarex.net.bean.factory.submit;

import java.util.List;

/**
 * 编辑店铺图片 参数专用
 */
public class ShopImageData {

    /**
     * {
     * "shop_id": 1,
     * "product_image": [1, 23],
     * "factory_front_image": [1, 23],
     * "office_image": [1, 23, 4],
     * "team_image": [2]
     * }
     */

    /**
     * shop_id
     */
    public int shop_id;
    /**
     * product_image 需要删除的商品图片
     */
    public List<String> product_image;
    /**
     * factory_front_image
     */
    public List<String> factory_front_image;
    /**
     * office_image
     */
    public List<String> office_image;
    /**
     * team_image
     */
    public List<String> team_image;

    /**
     * Keeps each list reference directly, so later changes to a list show up in the request.
     */
    public ShopImageData(int shop_id, List<String> product_image, List<String> factory_front_image, List<String> office_image, List<String> team_image) {
        this.shop_id = shop_id;
        this.product_image = product_image;
        this.factory_front_image = factory_front_image;
        this.office_image = office_image;
        this.team_image = team_image;
    }

}
