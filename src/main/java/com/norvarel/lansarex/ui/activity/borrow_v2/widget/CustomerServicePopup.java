/*
 * Shows a small popup with an online row and a phone row, and forwards a tap on either to the
 * CustomerServiceListener the caller sets. The constructor inflates the content and wires both
 * rows, and the popup's size wraps that content.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norvarel.lansarex.R;

/**
 * 在线客服popup
 */

public class CustomerServicePopup extends PopupWindow {
    private Context context = null;
    private CustomerServiceListener listener;

    public CustomerServicePopup(Context context) {
        super(context);

        this.context = context;
        initView();

        // This runs after initView, so this false replaces the true set there and is the value the
        // popup keeps.
        setOutsideTouchable(false);
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_borrowsale_customer_service, null);
        setContentView(view);
        LinearLayout onlineLayout = (LinearLayout) view.findViewById(R.id.ll_online);
        LinearLayout phoneLayout = (LinearLayout) view.findViewById(R.id.ll_phone);

        // One listener class serves both rows and tells them apart by view id.
        onlineLayout.setOnClickListener(new CustomerServiceClickListener());
        phoneLayout.setOnClickListener(new CustomerServiceClickListener());

        setBackgroundDrawable(null);
        setOutsideTouchable(true);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void setCustomerServiceListener(CustomerServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private class CustomerServiceClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The listener must be set before either row is tapped, because it is called here with
            // no null check.
            switch (v.getId()) {
                case R.id.ll_online:
                    listener.onOnlineClick();
                    break;
                case R.id.ll_phone:
                    listener.onPhoneClick();
                    break;
            }
        }
    }

    public interface CustomerServiceListener {
        void onOnlineClick();

        void onPhoneClick();
    }
}
