/*
 * Lists carts to send, each cart id paired with the integer ids of its products; both lists start
 * empty rather than null.
 */
package com.norvarel.lansarex.net.bean.deal.upload;

import java.util.ArrayList;
import java.util.List;

public class CartListUpload {
    public List<CartItem> cart_list = new ArrayList<>();

    public static class CartItem{
        public String cart_id;
        public List<Integer> product_list = new ArrayList<>();
    }
}
