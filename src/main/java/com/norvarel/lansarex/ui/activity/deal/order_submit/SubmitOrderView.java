/*
 * Declares what code driving the order-submit screen can read from it and what it can tell it to
 * show. The reads cover the remark, deposit percent, selected pay type and product count, and the
 * writes cover address, vendor, pay mode, totals, messages, and loading or enabled states. Each
 * implementer decides how these calls map onto its views.
 */
package com.norvarel.lansarex.ui.activity.deal.order_submit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.norvarel.lansarex.net.bean.deal.CalculateResult;
import com.norvarel.lansarex.net.bean.deal.OrderDetail;
import com.norvarel.lansarex.net.bean.deal.upload.AddressItem;

/**
 * finish() has the same signature as Activity.finish(), so an Activity implementing this interface
 * meets that method without declaring its own.
 */
public interface SubmitOrderView {
    void finish();

    Context getContext();

    double getDepositPercent();

    void hideKeyboard();

    void notifyDataChanged();

    void refreshPage();

    /**
     * Both product-item methods take the item together with its position, so the implementer can
     * act on that single position in the list.
     */
    void removeProductItem(OrderDetail.ProductListItem productListItem, int position);

    void setLoadingVisible(boolean visible);

    void showAddress(AddressItem addressItem);

    void showInvoiceState(boolean show, String content);

    void showMiscInfo(OrderDetail.MiscellaneousInfo miscellaneousInfo);

    void showPayMode(CalculateResult.PayModBean payModBean, double amount);

    void showVendorInfo(OrderDetail.VendorInfo vendorInfo);

    void updateProductItem(OrderDetail.ProductListItem productListItem, int position);

    int getProductCount();

    RecyclerView getProductRecyclerView();

    int getSelectedPayType();

    void setButtonEnabled(boolean enabled);

    void setProductCount(int count);

    void setSubmitEnabled(boolean enabled);

    void showEmptyState();

    void showErrorMessage(String message);

    void setTitleText(String title);

    void setDiscountIndex(int index);

    void setPageStatus(int status);

    String getRemark();

    void setDeliveryType(int type);

    void setItemCount(int count);

    void setSelectedTab(int tab);

    void showMessage(String message);

    void showShippingOption(int type, int value, String title, String content);

    void showStatusText(String text, int status);

    void showTotal(CalculateResult.Total total, boolean show);

    void showTotalDetail(boolean show, CalculateResult.Total total);

    void showPromptState(boolean show, String content);

    void showWarning(boolean show, String content);

    void setCheckedFlag(boolean isLine);
}
