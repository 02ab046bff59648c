/*
 * Holds a single count, product_num, for the cart.
 */
package com.norvarel.lansarex.net.bean.deal;

import java.io.Serializable;

/**
 * 购物车款数
 */
public class ShopCartCount implements Serializable {
    public int product_num;
}
