/*
 * Connects SendGoodsActivity's annotated fields to the views of its inflated layout and routes
 * clicks on the send button and the buyer name to onViewClicked. The constructor looks up each ID
 * in source, checks the view's type and assigns it directly into the target's fields, so those
 * fields must be visible from this package. unbind reverses this: it clears every field, detaches
 * the two click listeners and drops the target. Because of that, unbind can be called only once.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;

public class SendGoodsActivity_ViewBinding<T extends SendGoodsActivity> implements Unbinder {
    /**
     * unbind clears this field, and a null value here marks the binding as already released.
     */
    protected T target;

    /**
     * The two clickable views are kept here so unbind can remove their listeners after the
     * target's fields are nulled.
     */
    private View btnSendView;
    private View tvNameView;

    @UiThread
    public SendGoodsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception carrying this description if the layout lacks the
        // ID, so a missing view fails at bind time rather than on first use.
        view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onViewClicked'");
        target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", Button.class);
        btnSendView = view;
        // DebouncingOnClickListener drops a click that arrives right after one it let through, so
        // a quick double tap on send does not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvReceiver = Utils.findRequiredViewAsType(source, R.id.tv_receiver, "field 'tvReceiver'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        // il_extra is bound without a type check, as a plain View.
        target.ilExtra = Utils.findRequiredView(source, R.id.il_extra, "field 'ilExtra'");
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        target.tv_add = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tv_add'", TextView.class);
        target.photo_widget = Utils.findRequiredViewAsType(source, R.id.issue_product_photolayout, "field 'photo_widget'", BGASortableNinePhotoLayout.class);
        target.etCompany = Utils.findRequiredViewAsType(source, R.id.et_company, "field 'etCompany'", EditText.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'etNumber'", EditText.class);
        target.iv_goline = Utils.findRequiredViewAsType(source, R.id.iv_goline, "field 'iv_goline'", ImageView.class);
        target.iv_logo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_name, "field 'tvName' and method 'onViewClicked'");
        target.tvName = Utils.castView(view, R.id.tv_name, "field 'tvName'", TextView.class);
        tvNameView = view;
        // bindOrderDetail later replaces this listener with its own on tvName, and unbind then
        // clears that replacement through tvNameView.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tv_flow = Utils.findRequiredViewAsType(source, R.id.tv_flow, "field 'tv_flow'", TextView.class);
        target.listview1 = Utils.findRequiredViewAsType(source, R.id.listview1, "field 'listview1'", RecyclerView.class);
        target.tvSum = Utils.findRequiredViewAsType(source, R.id.tv_sum, "field 'tvSum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws here instead of failing on the null fields below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnSend = null;
        target.tvReceiver = null;
        target.tvPhone = null;
        target.tvAddress = null;
        target.ilExtra = null;
        target.tvCount = null;
        target.tv_add = null;
        target.photo_widget = null;
        target.etCompany = null;
        target.etPhone = null;
        target.etNumber = null;
        target.iv_goline = null;
        target.iv_logo = null;
        target.tvName = null;
        target.tv_flow = null;
        target.listview1 = null;
        target.tvSum = null;

        // The listeners are removed so the views no longer reach the activity through the
        // anonymous classes that capture it.
        btnSendView.setOnClickListener(null);
        btnSendView = null;
        tvNameView.setOnClickListener(null);
        tvNameView = null;

        this.target = null;
    }
}
