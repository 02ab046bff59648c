/*
 * Binds the views of the stock payment screen onto fields of a StockPayActivity and sends taps on
 * the confirm button and the four check boxes to the activity's single onViewClicked handler. The
 * constructor looks up each view by id in the given source view and casts it to the field's type.
 * For the clickable ones it also keeps the view and installs a listener. unbind undoes both halves
 * and may run only once; a null target marks the binding as cleared.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class StockPayActivity_ViewBinding<T extends StockPayActivity> implements Unbinder {
    /**
     * Kept so unbind can clear the activity's fields, and set to null at the end of unbind, which
     * is how a second call is detected.
     */
    protected T target;

    /**
     * The five clickable views are held here as well as in the activity's fields. unbind nulls the
     * activity's fields first and still needs these views to remove the listeners.
     */
    private View btnConfirmView;
    private View cbAllView;
    private View cbMuchView;
    private View cbAliView;
    private View cbWxView;

    @UiThread
    public StockPayActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tvObj = Utils.findRequiredViewAsType(source, R.id.tv_obj, "field 'tvObj'", TextView.class);
        target.tvProtect = Utils.findRequiredViewAsType(source, R.id.tv_protect, "field 'tvProtect'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
        target.tvShould = Utils.findRequiredViewAsType(source, R.id.tv_should, "field 'tvShould'", TextView.class);
        target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
        target.rlShould = Utils.findRequiredViewAsType(source, R.id.rl_should, "field 'rlShould'", RelativeLayout.class);
        target.rlRemain = Utils.findRequiredViewAsType(source, R.id.rl_remain, "field 'rlRemain'", RelativeLayout.class);
        View view;
        // A required lookup throws an exception quoting the description string when the id is
        // absent from the layout, so the layout must contain every id used here.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        btnConfirmView = view;
        // Butter Knife's debouncing listener drops a click that arrives while an earlier one is
        // still pending in the same frame, so a quick double tap reaches onViewClicked once. Every
        // clickable view shares that handler, which tells them apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_all, "field 'cb_all' and method 'onViewClicked'");
        target.cb_all = Utils.castView(view, R.id.cb_all, "field 'cb_all'", CheckBox.class);
        cbAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_much, "field 'cb_much' and method 'onViewClicked'");
        target.cb_much = Utils.castView(view, R.id.cb_much, "field 'cb_much'", CheckBox.class);
        cbMuchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etShould = Utils.findRequiredViewAsType(source, R.id.et_should, "field 'etShould'", EditText.class);
        target.tvSheng = Utils.findRequiredViewAsType(source, R.id.tv_sheng, "field 'tvSheng'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cb_ali, "field 'cbAli' and method 'onViewClicked'");
        target.cbAli = Utils.castView(view, R.id.cb_ali, "", CheckBox.class);
        cbAliView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_wx, "field 'cbWx' and method 'onViewClicked'");
        target.cbWx = Utils.castView(view, R.id.cb_wx, "", CheckBox.class);
        cbWxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws here instead of failing later on the nulled view fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing the fields stops the activity from holding views after the layout is gone.
        target.tvObj = null;
        target.tvProtect = null;
        target.tvNumber = null;
        target.tvShould = null;
        target.tvUnit = null;
        target.tvPhone = null;
        target.tvExplain = null;
        target.rlShould = null;
        target.rlRemain = null;
        target.btnConfirm = null;
        target.cb_all = null;
        target.cb_much = null;
        target.etShould = null;
        target.tvSheng = null;
        target.cbAli = null;
        target.cbWx = null;

        // Each anonymous listener holds the target, so detaching it also drops that reference from
        // the view.
        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;
        cbAllView.setOnClickListener(null);
        cbAllView = null;
        cbMuchView.setOnClickListener(null);
        cbMuchView = null;
        cbAliView.setOnClickListener(null);
        cbAliView = null;
        cbWxView.setOnClickListener(null);
        cbWxView = null;

        this.target = null;
    }
}
