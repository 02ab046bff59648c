/*
 * Connects ShopPayActivity's annotated view fields and click handler to the inflated layout, and
 * undoes that later. The constructor looks up each id under source, checks its type and stores the
 * view in the target's field. A missing view or one of the wrong type fails with a message naming
 * the field. The confirm button and the four checkboxes get a DebouncingOnClickListener that
 * forwards to onViewClicked. These five views are also kept in private fields so unbind can clear
 * their listeners. unbind nulls every bound field, then each listener, then the target, so a
 * second call throws.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

/**
 * T is the bound activity type; target holds it from the constructor until unbind.
 */
public class ShopPayActivity_ViewBinding<T extends ShopPayActivity> implements Unbinder {
    protected T target;
    /**
     * The clickable views are kept apart from the target's fields, so unbind can still remove
     * their listeners after those fields are nulled.
     */
    private View btnConfirmView;
    private View cbAllView;
    private View cbMuchView;
    private View cbAliView;
    private View cbWxView;
    @UiThread
    public ShopPayActivity_ViewBinding(final T target, View source) {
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
        // Lookup and cast are separate steps because the same view also needs a listener; the
        // message names both the field and onViewClicked.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        btnConfirmView = view;
        // Each listener forwards the clicked view to onViewClicked, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_all, "field 'cb_all' and method 'onViewClicked'");
        target.cb_all = Utils.castView(view, R.id.cb_all, "field 'cb_all'", CheckBox.class);
        cbAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_much, "field 'cb_much' and method 'onViewClicked'");
        target.cb_much = Utils.castView(view, R.id.cb_much, "field 'cb_much'", CheckBox.class);
        cbMuchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // etShould gets no listener here; ShopPayActivity.setupViews attaches its text watcher
        // itself.
        target.etShould = Utils.findRequiredViewAsType(source, R.id.et_should, "field 'etShould'", EditText.class);
        target.tvSheng = Utils.findRequiredViewAsType(source, R.id.tv_sheng, "field 'tvSheng'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cb_ali, "field 'cbAli' and method 'onViewClicked'");
        target.cbAli = Utils.castView(view, R.id.cb_ali, "field 'cbAli'", CheckBox.class);
        cbAliView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_wx, "field 'cbWx' and method 'onViewClicked'");
        target.cbWx = Utils.castView(view, R.id.cb_wx, "field 'cbWx'", CheckBox.class);
        cbWxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tv_fenbi = Utils.findRequiredViewAsType(source, R.id.tv_fenbi, "field 'tv_fenbi'", TextView.class);
        target.ll_payChoose = Utils.findRequiredViewAsType(source, R.id.bs_pay_ll_choose, "field 'll_payChoose'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run, so a repeat call fails here before touching
        // any fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
        target.tv_fenbi = null;
        target.ll_payChoose = null;

        // Clearing each listener drops the anonymous class that captured target.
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
