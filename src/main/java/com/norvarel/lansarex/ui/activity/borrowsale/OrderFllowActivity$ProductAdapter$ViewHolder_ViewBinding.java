/*
 * Binds the three views of one product row: the constructor looks up each view by id in the row
 * view and assigns it to the holder's fields, and unbind sets them and the stored target back to
 * null.
 */
package com.norvarel.lansarex.ui.activity.borrowsale;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class OrderFllowActivity$ProductAdapter$ViewHolder_ViewBinding<T extends OrderFllowActivity.ProductAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public OrderFllowActivity$ProductAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.iv_img = null;
        target.tv_title = null;
        target.rl_content = null;

        this.target = null;
    }
}
