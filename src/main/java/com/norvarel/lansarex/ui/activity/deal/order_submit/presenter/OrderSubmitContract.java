/*
 * Lists the calls the order-submission screen makes into its presenter: lifecycle and result
 * forwarding, adding or editing products and their price and amount, choosing address, coupon,
 * invoice and pay mode, and submitting.
 */
package com.norvarel.lansarex.ui.activity.deal.order_submit.presenter;

import android.content.Intent;

import com.norvarel.lansarex.net.bean.deal.CalculateResult;
import com.norvarel.lansarex.net.bean.deal.upload.CustomProduct;

/**
 * What SubmitOrderActivity asks of its presenter: OrderSubmitPresenter for a new order,
 * OrderSubmitPresenter2 for changing an existing one.
 */
public interface OrderSubmitContract {

    void init();

    void loadData();

    void onResume();

    void onDestroy();

    void onBackPressed();

    void onDialogDismiss();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void addFromShop();

    void addManually();

    void addProduct(CustomProduct product);

    void updateProduct(CustomProduct product, int position);

    void updatePrice(int position, double price, int amount);

    void selectAddress();

    void addAddress();

    void selectCoupon();

    void selectInvoice();

    void onTipClick();

    void onExtraTipClick();

    void editPayMode();

    /**
     * Receives one entry of the pay-mode list carried by a CalculateResult.
     */
    void selectPayMode(CalculateResult.PayModBean.ModListBean item);

    void submitOrder();
}
