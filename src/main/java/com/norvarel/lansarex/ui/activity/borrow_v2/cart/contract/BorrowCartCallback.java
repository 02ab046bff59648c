package com.norvarel.lansarex.ui.activity.borrow_v2.cart.contract;

/**
 * The borrow-sale cart list, as seen by the SKU popup and the host screen.
 */
public interface BorrowCartCallback {

    /** The SKU popup confirmed a new SKU and amount for the cart row at cartId. */
    void onSubmit(int cartId, String newSkuId, int newSkuUnit);

    /** Switches the edit mode of the list. */
    void clearSelection();

    /** Whether the list has rows. */
    boolean isAllSelected();

    /** Whether the list is in edit mode. */
    boolean hasSelection();

    /** Leaves edit mode and reloads the cart. */
    void updateSelection();
}
