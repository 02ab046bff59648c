/*
 * Callbacks a cart screen raises for product selection, sku amounts, select-all and reloading.
 */
package com.norvarel.lansarex.ui.fragment.shopcart.cartcallback;

public interface CartCallback {

    void onProductSelected(int position, String productId);

    void onSkuAmountChanged(int position, int amount);

    void onSelectAllChanged(boolean selected);

    void refresh();
}
