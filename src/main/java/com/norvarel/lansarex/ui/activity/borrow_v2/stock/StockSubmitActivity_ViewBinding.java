/*
 * Connects the activity's fields to the views of its content. The constructor finds 17 views by id
 * in the source view and stores each on the activity. unbind sets the same 17 fields to null and
 * drops the activity reference. The activity's fields must be non-private and of the types used
 * here, such as RecyclerView for both lists and EditText for et_teshu.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

/**
 * T lets a subclass of StockSubmitActivity use the same binding.
 */
public class StockSubmitActivity_ViewBinding<T extends StockSubmitActivity>
        implements Unbinder {

    protected T target;

    @UiThread
    public StockSubmitActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the activity's layout or the
        // view has another type, so each of these ids must exist there.
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", RecyclerView.class);
        target.infoListview = Utils.findRequiredViewAsType(source, R.id.infoListview, "field 'infoListview'", RecyclerView.class);
        target.rl_discount = Utils.findRequiredViewAsType(source, R.id.rl_discount, "field 'rl_discount'", RelativeLayout.class);
        target.tv_discount1 = Utils.findRequiredViewAsType(source, R.id.tv_discount1, "field 'tv_discount1'", TextView.class);
        target.tv_discount2 = Utils.findRequiredViewAsType(source, R.id.tv_discount2, "field 'tv_discount2'", TextView.class);
        target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
        target.rl_send = Utils.findRequiredViewAsType(source, R.id.rl_send, "field 'rl_send'", RelativeLayout.class);
        target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
        target.tv_timedesc = Utils.findRequiredViewAsType(source, R.id.tv_timedesc, "field 'tv_timedesc'", TextView.class);
        target.tv_amout = Utils.findRequiredViewAsType(source, R.id.tv_amout, "field 'tv_amout'", TextView.class);
        // The summary rows use the same id names, but here they are looked up in the activity's
        // own source view.
        target.tv_row1 = Utils.findRequiredViewAsType(source, R.id.tv_row1, "field 'tv_row1'", TextView.class);
        target.tv_row2 = Utils.findRequiredViewAsType(source, R.id.tv_row2, "field 'tv_row2'", TextView.class);
        target.rl_location = Utils.findRequiredViewAsType(source, R.id.rl_location, "field 'rl_location'", RelativeLayout.class);
        target.tv_locat_name = Utils.findRequiredViewAsType(source, R.id.tv_locat_name, "field 'tv_locat_name'", TextView.class);
        target.tv_locat_detail = Utils.findRequiredViewAsType(source, R.id.tv_locat_detail, "field 'tv_locat_detail'", TextView.class);
        target.ll_ziti = Utils.findRequiredViewAsType(source, R.id.ll_ziti, "field 'll_ziti'", LinearLayout.class);
        target.et_teshu = Utils.findRequiredViewAsType(source, R.id.et_teshu, "field 'et_teshu'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind may run only once; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.listview = null;
        target.infoListview = null;
        target.rl_discount = null;
        target.tv_discount1 = null;
        target.tv_discount2 = null;
        target.tv_right = null;
        target.rl_send = null;
        target.tv_submit = null;
        target.tv_timedesc = null;
        target.tv_amout = null;
        target.tv_row1 = null;
        target.tv_row2 = null;
        target.rl_location = null;
        target.tv_locat_name = null;
        target.tv_locat_detail = null;
        target.ll_ziti = null;
        target.et_teshu = null;

        // Dropping target last lets the null check above detect a repeated unbind.
        this.target = null;
    }
}
