/*
 * Finds the tag group, the show-all text, the title text and the divider in a filter tag row and
 * assigns them to the TagViewHolder's fields; unbind clears all four and the target, and a second
 * unbind throws.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale_v2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.borrowsale.home.widget.HomeTagView;

public class BorrowSaleFilterAdapter$TagViewHolder_ViewBinding<T extends BorrowSaleFilterAdapter.TagViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public BorrowSaleFilterAdapter$TagViewHolder_ViewBinding(T target, View view) {
        this.target = target;
        target.tag = Utils.findRequiredViewAsType(view, R.id.tag, "field 'tag'", HomeTagView.class);
        target.tvAll = Utils.findRequiredViewAsType(view, R.id.tv_all, "field 'tvAll'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // The divider is looked up as a plain View with findRequiredView, because the holder only
        // toggles its visibility and needs no cast.
        target.view_line = Utils.findRequiredView(view, R.id.view_line, "field 'view_line'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.tag = null;
        target.tvAll = null;
        target.tvTitle = null;
        target.view_line = null;
        this.target = null;
    }
}
