/*
 * Identifies one item in one shop.
 */
package com.norvarel.lansarex.net.bean.factory.submit;

/**
 * 店铺商品ID
 * <p>
 * "shop_id":1,
 * "item_id":2
 */

public class ShopItemIds {

    /**
     * shop_id
     */
    public int shop_id;
    /**
     * item_id
     */
    public int item_id;

    /**
     * Takes the item id first, then the shop id, the reverse of the field order.
     */
    public ShopItemIds(int shopItemId, int shopId) {
        this.item_id = shopItemId;
        this.shop_id = shopId;
    }
}
