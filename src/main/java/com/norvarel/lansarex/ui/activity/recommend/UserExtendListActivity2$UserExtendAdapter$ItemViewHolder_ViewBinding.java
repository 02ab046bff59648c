/*
 * Butter Knife binding for UserExtendListActivity2's ItemViewHolder. The constructor looks up the
 * four row TextViews in the item view and stores them in the holder's public fields;
 * findRequiredViewAsType throws if an id is missing. unbind nulls those fields and the target, so
 * a second call throws IllegalStateException.
 */
package com.norvarel.lansarex.ui.activity.recommend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class UserExtendListActivity2$UserExtendAdapter$ItemViewHolder_ViewBinding<T extends UserExtendListActivity2.UserExtendAdapter.ItemViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public UserExtendListActivity2$UserExtendAdapter$ItemViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.tv_row1 = Utils.findRequiredViewAsType(source, R.id.tv_row1, "field 'tv_row1'", TextView.class);
        target.tv_row2 = Utils.findRequiredViewAsType(source, R.id.tv_row2, "field 'tv_row2'", TextView.class);
        target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
        target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target marks bindings that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_row1 = null;
        target.tv_row2 = null;
        target.tv_price = null;
        target.tv_count = null;

        this.target = null;
    }
}
