package com.norvarel.lansarex.ui.activity.borrow_v2.cart.contract;

import com.norvarel.lansarex.ui.fragment.shopcart.cartcallback.CartSelectable;

/**
 * The borrow-sale cart list, as seen by the SKU popup and the host screen; the cart host
 * (ShopCartFragment) reads its selection state through CartSelectable.
 */
public interface BorrowCartCallback extends CartSelectable {

    /** The SKU popup confirmed a new SKU and amount for the cart row at cartId. */
    void onSubmit(int cartId, String newSkuId, int newSkuUnit);
}
