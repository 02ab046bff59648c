/*
 * Fills ShopPayResultActivity's eight annotated view fields from the layout and clears them again.
 * The constructor looks up each id under source with a type check and stores the view in the
 * target. With no click handlers, unbind only nulls the fields and then the target.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class ShopPayResultActivity_ViewBinding<T extends ShopPayResultActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ShopPayResultActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
        target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
        target.tvLeftButton = Utils.findRequiredViewAsType(source, R.id.tv_left_button, "field 'tvLeftButton'", TextView.class);
        target.tvRightButton = Utils.findRequiredViewAsType(source, R.id.tv_right_button, "field 'tvRightButton'", TextView.class);
        target.tvKeepon = Utils.findRequiredViewAsType(source, R.id.tv_keepon, "field 'tvKeepon'", TextView.class);
        target.tvMiddleutton = Utils.findRequiredViewAsType(source, R.id.tv_middle_button, "field 'tvMiddleutton'", TextView.class);
        target.llComplete = Utils.findRequiredViewAsType(source, R.id.ll_complete, "field 'llComplete'", LinearLayout.class);
        target.tv_index = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'tv_index'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is null only after unbind has run, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tvTopTitle = null;
        target.tvSubTitle = null;
        target.tvLeftButton = null;
        target.tvRightButton = null;
        target.tvKeepon = null;
        target.tvMiddleutton = null;
        target.llComplete = null;
        target.tv_index = null;

        this.target = null;
    }
}
