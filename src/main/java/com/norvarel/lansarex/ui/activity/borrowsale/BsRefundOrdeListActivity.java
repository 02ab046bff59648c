/*
 * Hosts one order-list fragment below a back button. A broadcast receiver stays registered from
 * onCreate to onDestroy and asks that fragment to refresh each time an order-operation broadcast
 * arrives.
 */
package com.norvarel.lansarex.ui.activity.borrowsale;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.fragment.borrowsale.BorrowSaleOrderFragment;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.api.ActionKeys;

/**
 * Borrow-sale refund / after-sale orders: one BorrowSaleOrderFragment for the after-sale label,
 * which BorrowSaleOrderFragment loads from dsOrderAfterSaleList. The list reloads after any order
 * operation.
 */
public class BsRefundOrdeListActivity extends BaseActivity {

    /**
     * Created on a first launch, or recovered from the fragment manager after recreation, so the
     * receiver refreshes the instance on screen rather than a detached one.
     */
    private BorrowSaleOrderFragment orderFragment;
    private OrderChangeReceiver receiver;

    /**
     * label travels under the request-id key and comes back as the fragment's label argument.
     */
    public static void start(Context context, String label, int orderType) {
        Intent intent = new Intent(context, BsRefundOrdeListActivity.class);
        intent.putExtra(ExtraKeys.borrowSaleRequestIdKey, label);
        intent.putExtra(ExtraKeys.borrowSaleOrderTypeKey, orderType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bs_refund_order_list);
        findViewTyped(R.id.bs_refund_list_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only on a fresh start: after recreation the fragment manager has already restored the
        // fragment, and adding another would stack two lists in the container.
        if (savedInstanceState == null) {
            String label = getIntent().getStringExtra(ExtraKeys.borrowSaleRequestIdKey);
            // Falls back to 1 when the caller did not put an order type.
            int orderType = getIntent().getIntExtra(ExtraKeys.borrowSaleOrderTypeKey, 1);
            // Identity 0: the refunds of the user's own orders.
            orderFragment = BorrowSaleOrderFragment.newInstance(orderType, 0, label, null);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.bs_refund_list_fl_content, orderFragment)
                    .commit();
        } else {
            orderFragment = (BorrowSaleOrderFragment) getSupportFragmentManager().findFragmentById(R.id.bs_refund_list_fl_content);
        }

        receiver = new OrderChangeReceiver();
        registerReceiver(receiver, new IntentFilter(ActionKeys.orderOperationSuccessAction));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private class OrderChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null when nothing was found in the container after recreation, in which case the
            // broadcast is ignored.
            if (orderFragment != null) {
                orderFragment.refreshData();
            }
        }
    }
}
