/*
 * Binds ResourcePayActivity's nine view fields to views in its layout, and routes clicks on the
 * confirm button and on both pay-type checkboxes to onViewClicked. Each lookup fails at once when
 * the id is missing or the view has the wrong type. The three clickable views are also kept here
 * so unbind can detach their listeners. unbind nulls every field and the target, so a second call
 * throws IllegalStateException.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class ResourcePayActivity_ViewBinding<T extends ResourcePayActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener set on this view.
     */
    private View btnConfirmView;

    private View cbAliView;

    private View cbWxView;

    @UiThread
    public ResourcePayActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvObj = Utils.findRequiredViewAsType(source, R.id.tv_obj, "field 'tvObj'", TextView.class);
        target.tvProtect = Utils.findRequiredViewAsType(source, R.id.tv_protect, "field 'tvProtect'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
        target.tvShould = Utils.findRequiredViewAsType(source, R.id.tv_should, "field 'tvShould'", TextView.class);
        target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        // For a clickable view, one lookup gives both the field value, via castView, and the view
        // that receives the click listener.
        View view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        btnConfirmView = view;
        // DebouncingOnClickListener ignores a click that comes right after another, so a quick
        // double tap on confirm reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_ali, "field 'cbAli' and method 'onViewClicked'");
        target.cbAli = Utils.castView(view, R.id.cb_ali, "field 'cbAli'", CheckBox.class);
        cbAliView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_wx, "field 'cbWx' and method 'onViewClicked'");
        target.cbWx = Utils.castView(view, R.id.cb_wx, "field 'cbWx'", CheckBox.class);
        cbWxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvObj = null;
        target.tvProtect = null;
        target.tvNumber = null;
        target.tvShould = null;
        target.tvUnit = null;
        target.tvPhone = null;
        target.btnConfirm = null;
        target.cbAli = null;
        target.cbWx = null;

        // The listeners are removed before the view references are dropped, so a click after
        // unbind no longer reaches the activity.
        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;
        cbAliView.setOnClickListener(null);
        cbAliView = null;
        cbWxView.setOnClickListener(null);
        cbWxView = null;

        this.target = null;
    }
}
