/*
 * Selection queries and commands a cart list exposes to its host.
 */
package com.norvarel.lansarex.ui.fragment.shopcart.cartcallback;

public interface CartSelectable {

    boolean isAllSelected();

    void updateSelection();

    boolean hasSelection();

    void clearSelection();
}
