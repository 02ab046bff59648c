/*
 * Copies the views of StockPayActivityV2's layout into the activity's @BindView fields and
 * releases them again. The constructor looks up each view by id in the source view and casts it to
 * the field's type. unbind sets the same sixteen fields back to null and drops the target. A
 * @BindView field added to the activity needs a matching line in both methods, and unbind works
 * only once.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

/**
 * Writes the activity's package-private fields directly, so those fields must stay non-private in
 * this package.
 */
public class StockPayActivityV2_ViewBinding<T extends StockPayActivityV2> implements Unbinder {
    protected T target;

    @UiThread
    public StockPayActivityV2_ViewBinding(T target, View source) {
        this.target = target;

        // Every view is required: a missing id or a view of another class makes Butter Knife throw
        // with the quoted field name, so tv_sheng, for instance, must be a TextView in the layout.
        target.tvObj = Utils.findRequiredViewAsType(source, R.id.tv_obj, "field 'tvObj'", TextView.class);
        target.tvProtect = Utils.findRequiredViewAsType(source, R.id.tv_protect, "field 'tvProtect'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
        target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
        target.rlShould = Utils.findRequiredViewAsType(source, R.id.rl_should, "field 'rlShould'", RelativeLayout.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        target.cb_all = Utils.findRequiredViewAsType(source, R.id.cb_all, "field 'cb_all'", CheckBox.class);
        target.cb_much = Utils.findRequiredViewAsType(source, R.id.cb_much, "field 'cb_much'", CheckBox.class);
        target.etShould = Utils.findRequiredViewAsType(source, R.id.et_should, "field 'etShould'", EditText.class);
        target.tvSheng = Utils.findRequiredViewAsType(source, R.id.tv_sheng, "field 'tvSheng'", TextView.class);
        target.cbAli = Utils.findRequiredViewAsType(source, R.id.cb_ali, "field 'cbAli'", CheckBox.class);
        target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
        target.tv_waitPay = Utils.findRequiredViewAsType(source, R.id.tv_waitPay, "field 'tv_waitPay'", TextView.class);
        target.cbWx = Utils.findRequiredViewAsType(source, R.id.cb_wx, "field 'cbWx'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvObj = null;
        target.tvProtect = null;
        target.tvNumber = null;
        target.tvUnit = null;
        target.tvPhone = null;
        target.tvExplain = null;
        target.rlShould = null;
        target.btnConfirm = null;
        target.cb_all = null;
        target.cb_much = null;
        target.etShould = null;
        target.tvSheng = null;
        target.cbAli = null;
        target.tv_price = null;
        target.tv_waitPay = null;
        target.cbWx = null;

        // Dropping the target marks the binding as spent for the check above.
        this.target = null;
    }
}
