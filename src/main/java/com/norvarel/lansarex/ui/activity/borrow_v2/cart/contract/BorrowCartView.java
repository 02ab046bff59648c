package com.norvarel.lansarex.ui.activity.borrow_v2.cart.contract;

import java.util.List;

/**
 * The screen hosting the borrow-sale cart: it shows the SKU popup over the cart list.
 */
public interface BorrowCartView {

    /** Opens the SKU popup for a cart row. */
    void showCart(int position, String warehouseRegionId, int warehouseRegionStock, String stateStatusTag, List<String> disableSkuIdList);

    /** The cart list to report SKU changes to. */
    void setCallback(BorrowCartCallback callback);

    /** Closes the SKU popup. */
    void setAllChecked(boolean checkedAll);
}
